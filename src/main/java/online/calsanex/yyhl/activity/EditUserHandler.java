package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;

/**
 * what 1 is the profile load reply, what 2 the save reply; msg.obj is the raw response string.
 */
class EditUserHandler extends Handler {
	final EditUser user;

	EditUserHandler(EditUser user) {
		this.user = user;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			Map result = JSON.parseObject((String) msg.obj);
			if (!MainService.instance.checkResult(user.context, result)) return;
			switch (msg.what) {
				case 1:
					// A JSONObject, so the update thread can send it back with toString.
					EditUser.userInfo = (Map) result.get("json");
					user.fillViews();
					user.refreshAutoLines();
					user.bindClickListeners();
					break;
				case 2:
					// The reply carries the saved user; the login-time copy is brought up to date and Me redraws.
					Object json = result.get("json");
					if (json instanceof Map) {
						AppConfig.userInfo.putAll((Map) json);
					}
					if (Me.instance != null) {
						Me.instance.refreshWhenVisible();
					}
					AppUtil.showSuccessToast(user.context, "保存成功");
					user.finish();
					break;
			}
		} catch (Exception e) {
			ErrorLogger.logError(user.context, e);
		}
	}
}
