/*
 * Parses each response string from EditPasswordThread as JSON and shows the changed-password
 * dialog only when MainService's check passes and the reply carries a "json" object.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;

class EditPwdHandler extends Handler {

	final EditPwd editPwd;

	EditPwdHandler(EditPwd pwd) {
		editPwd = pwd;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			JSONObject jsonObj = JSON.parseObject((String) msg.obj);
			// checkResult decides whether the reply counts as a success; when it returns false
			// nothing more happens here.
			if (!MainService.instance.checkResult(editPwd.context, jsonObj)) {
				return;
			}
			if (msg.what == 1) {
				// A "json" value that is not a Map throws ClassCastException, which lands in the
				// catch below and is logged.
				if ((Map) jsonObj.get("json") != null) {
					editPwd.showChangedDialog();
				}
			}
		} catch (Exception e) {
			ErrorLogger.logError(editPwd.context, e);
		}
	}
}
