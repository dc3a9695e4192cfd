/*
 * Sends the order JSON through SecureHttpUtil.requestEncrypted on a background thread and posts
 * the reply string to the manager's handler.
 */
package online.calsanex.yyhl.util;

import android.os.Message;

/**
 * 提交订单
 */
class OrderThread extends Thread {
	final PayManager manager;
	final String json;

	OrderThread(PayManager manager, String json) {
		this.manager = manager;
		this.json = json;
	}

	@Override
	public void run() {
		String result = SecureHttpUtil.requestEncrypted(manager.activity,
				AppConfig.apiBaseUrl + "/payService/createOrder", json);
		// The what value is 0, and obj carries the reply unchanged for PayHandler.
		Message msg = manager.handler.obtainMessage(0, result);
		manager.handler.sendMessage(msg);
	}
}
