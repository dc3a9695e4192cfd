package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * Moves the chat partner into another contact group (黑名单 or 陌生人). The reply goes out as
 * what=4 with the group id under "groupId".
 */
class GroupEditThread extends Thread {
	final Msg msg;
	final String groupId;

	GroupEditThread(Msg msg, String groupId) {
		this.msg = msg;
		this.groupId = groupId;
	}

	public void run() {
		JSONObject json = new JSONObject();
		json.put("id", Msg.intentData.get("id").toString());
		json.put("groupId", groupId);
		String result = SecureHttpUtil.requestEncrypted(msg.context, AppConfig.apiBaseUrl + "/userFriendService/edit", json.toString());
		Map map = new HashMap();
		map.put("result", result);
		map.put("groupId", groupId);
		Message m = msg.handler.obtainMessage(4, map);
		msg.handler.sendMessage(m);
	}
}
