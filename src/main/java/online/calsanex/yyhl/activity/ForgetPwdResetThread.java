/*
 * Posts requestJson to the password-reset endpoint on a background thread. It wraps the response
 * under "result" in a map and sends it as message 4, the shape ForgetPwdHandler parses before
 * showing reset success.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class ForgetPwdResetThread extends Thread {
	final ForgetPwd pwd;
	ForgetPwdResetThread(ForgetPwd pwd) {
		this.pwd = pwd;
	}

	@Override
	public void run() {
		String result = SecureHttpUtil.requestEncrypted(pwd.context, AppConfig.apiBaseUrl + "/userService/resetPassword", pwd.requestJson.toString());
		Map<String, Object> dataMap = new HashMap<>();
		dataMap.put("result", result);
		Message msg = pwd.uiHandler.obtainMessage(4, dataMap);
		pwd.uiHandler.sendMessage(msg);
	}
}
