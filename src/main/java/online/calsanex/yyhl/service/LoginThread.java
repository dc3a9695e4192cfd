/*
 * Logs in on a background thread. It builds a JSON body of common device parameters plus phone,
 * password and fixed from/appType values, and posts it encrypted. The raw reply goes to the
 * service handler as message 6, wrapped in a map under "result".
 */
package online.calsanex.yyhl.service;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.device.PhotoPicker;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

import java.util.HashMap;
import java.util.Map;

class LoginThread extends Thread {
	final MainService service;
	final String phone;
	final String password;

	LoginThread(MainService service, String phone, String password) {
		this.service = service;
		this.phone = phone;
		this.password = password;
	}

	@Override
	public void run() {
		JSONObject params = new JSONObject();
		// Common parameters are merged first, so the explicit puts below replace any common key
		// with the same name.
		params.putAll(PhotoPicker.commonParams(service));
		params.put("phone", phone);
		params.put("password", password);
		params.put("from", 1);
		params.put("appType", 2);
		String r = SecureHttpUtil.requestEncrypted(service.context, AppConfig.apiBaseUrl + "/userService/login", params.toString());
		Map result = new HashMap();
		result.put("result", r);
		// The reply is not parsed here. A null or error string from the request is passed on
		// unchanged for the handler to interpret.
		Message msg = service.handler.obtainMessage(6, result);
		service.handler.sendMessage(msg);
	}
}
