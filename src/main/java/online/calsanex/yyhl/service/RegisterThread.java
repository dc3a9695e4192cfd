/*
 * Registers a user on a background thread. It fills the shared AppConfig.userInfo map with fixed
 * registration fields and common device parameters, then posts the whole map as encrypted JSON.
 * The raw reply goes to the service handler as message 5 under "result".
 */
package online.calsanex.yyhl.service;

import android.os.Message;

import com.alibaba.fastjson.JSON;

import app.device.PhotoPicker;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

import java.util.HashMap;
import java.util.Map;

class RegisterThread extends Thread {
	final MainService service;

	RegisterThread(MainService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// These writes change the shared AppConfig.userInfo map itself, so the added fields stay
		// in it after registration.
		AppConfig.userInfo.put("from", 1);
		AppConfig.userInfo.put("type", 2);
		AppConfig.userInfo.put("clearingCycle", 1);
		AppConfig.userInfo.put("appType", 2);
		// 用户名和 code 都取手机号
		AppConfig.userInfo.put("username", AppConfig.userInfo.get("phone").toString());
		// userInfo must already hold "phone". If it is missing, toString throws here, the thread
		// ends, and no message is ever posted.
		AppConfig.userInfo.put("code", AppConfig.userInfo.get("phone").toString());
		AppConfig.userInfo.put("nationId", 1000000000);
		AppConfig.userInfo.put("nationName", "中国");
		// This merge runs after the fixed fields are set, so a common parameter with the same name
		// as one of them replaces it.
		AppConfig.userInfo.putAll(PhotoPicker.commonParams(service.context));
		String r = SecureHttpUtil.requestEncrypted(service.context, AppConfig.apiBaseUrl + "/userService/register",
				JSON.toJSONString(AppConfig.userInfo));
		Map result = new HashMap();
		result.put("result", r);
		Message msg = service.handler.obtainMessage(5, result);
		service.handler.sendMessage(msg);
	}
}
