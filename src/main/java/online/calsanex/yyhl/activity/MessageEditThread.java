/*
 * Edits the selected message through the message edit endpoint on a background thread. It sends
 * the message id with fenabled set to 2 when fuserId equals AppConfig.userId, or tenabled set to 2
 * otherwise. The raw reply goes under "result" to the Msg handler as message 3.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.common.ObjectUtil;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class MessageEditThread extends Thread {//修改消息
	final Msg msg;
	MessageEditThread(Msg msg) {
		this.msg = msg;
	}
	public void run() {
		JSONObject json = new JSONObject();
		json.put("id", msg.selectedItem.data.get("id").toString());
		// Only one of the two flags is sent per request; any fuserId that does not match the
		// current user id sets tenabled.
		if(ObjectUtil.isEqual(msg.selectedItem.data.get("fuserId"), AppConfig.userId)){
			json.put("fenabled", 2);
		}else{
			json.put("tenabled", 2);
		}
		String result = SecureHttpUtil.requestEncrypted(msg.context, AppConfig.apiBaseUrl + "/messageService/edit", json.toString());
		Map map = new HashMap();
		map.put("result", result);
		Message m = msg.handler.obtainMessage(3, map);
		msg.handler.sendMessage(m);
	}
}
