/*
 * Posts a JSON password change request to the editPassword endpoint off the main thread, then
 * hands the raw response string to EditPwd's handler as message 1, which EditPwdHandler parses.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class EditPasswordThread extends Thread {

	final EditPwd pwd;
	final JSONObject object;

	EditPasswordThread(EditPwd editPwd, JSONObject jsonObj) {
		this.pwd = editPwd;
		this.object = jsonObj;
	}

	@Override
	public void run() {
		// Code 1 is the only message code EditPwdHandler acts on.
		int what = 1;
		String url = AppConfig.apiBaseUrl + "/userService/editPassword";
		String result = SecureHttpUtil.requestEncrypted(pwd.context, url, object.toString());
		Message msg = pwd.handler.obtainMessage(what, result);
		pwd.handler.sendMessage(msg);
	}
}
