/*
 * Sends an encrypted exit request to the user service on a background thread. The raw response
 * string goes to the service handler as message 7, in a map under "result".
 */
package online.calsanex.yyhl.service;

import android.os.Message;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

import java.util.HashMap;
import java.util.Map;

class ExitThread extends Thread {
	final MainService service;

	ExitThread(MainService service) {
		this.service = service;
	}

	@Override
	public void run() {
		String r = SecureHttpUtil.requestEncrypted(service.context, AppConfig.apiBaseUrl + "/userService/exit", "{'from':1}");
		Map result = new HashMap();
		result.put("result", r);
		// What 7 means is up to MainService's handler. It tells this reply apart from the login
		// (6) and register (5) replies that go to the same handler.
		Message msg = service.handler.obtainMessage(7, result);
		service.handler.sendMessage(msg);
	}
}
