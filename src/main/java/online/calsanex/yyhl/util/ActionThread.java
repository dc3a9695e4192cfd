/*
 * Runs one generic API call off the UI thread. The "action" path in params is appended to the base
 * URL, the whole params object is posted encrypted, and the raw reply reaches the owner's
 * ResultHandler as message 0.
 */
package online.calsanex.yyhl.util;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

class ActionThread extends Thread {
	final RequestManager owner;
	final JSONObject params;

	ActionThread(RequestManager owner, JSONObject params) {
		this.owner = owner;
		this.params = params;
	}

	@Override
	public void run() {
		String result = SecureHttpUtil.requestEncrypted(owner.context,
				AppConfig.apiBaseUrl + params.get("action"), params.toString());
		Message msg = owner.handler.obtainMessage(0, result);
		owner.handler.sendMessage(msg);
	}
}
