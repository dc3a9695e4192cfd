/*
 * Sends the given body to the friend edit endpoint off the UI thread. It then hands the raw
 * response, wrapped under "result", to the Msg handler as message 5.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class FriendEditThread extends Thread {
	final Msg msg;
	final String body;
	FriendEditThread(Msg msg, String body) {
		this.msg = msg;
		this.body = body;
	}
	public void run() {
		String result = SecureHttpUtil.requestEncrypted(msg.context, AppConfig.apiBaseUrl + "/userFriendService/edit", body);
		Map map = new HashMap();
		map.put("result", result);
		Message m = msg.handler.obtainMessage(5, map);
		msg.handler.sendMessage(m);
	}
}
