/*
 * Drives the forgot-password screen on the handler's thread. Message 1 is a countdown tick that
 * needs no payload. The other messages carry a map whose "result" string is parsed and checked
 * through MainService without its default flag; then 2 shows the code notice, 3 acts on whether
 * the phone number is registered, and 4 shows reset success. Exceptions are logged.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import app.common.ObjectUtil;
import online.calsanex.yyhl.service.MainService;

class ForgetPwdHandler extends Handler {
	final ForgetPwd pwd;
	ForgetPwdHandler(ForgetPwd pwd) {
		this.pwd = pwd;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			if(msg.what == 1) {
				// Each tick subtracts one second. For example, starting from 3: the tick to 2
				// shows "2 seconds until resend"; the tick to 1 shows 1 and clears codeSent; the
				// tick to 0 restores "get code", hides the notice and re-enables the button.
				pwd.countdownSeconds -= 1;
				if(pwd.countdownSeconds == 1) {
					pwd.getCodeButton.setText(pwd.countdownSeconds + "秒后可重发");
					pwd.codeSent = false;
				} else if(pwd.countdownSeconds == 0) {
					pwd.getCodeButton.setText("获取验证码");
					pwd.codeNoticeText.setVisibility(View.GONE);
					pwd.getCodeButton.setEnabled(true);
				} else {
					pwd.getCodeButton.setText(pwd.countdownSeconds + "秒后可重发");
				}
				return;
			}

			// Messages other than 1 must carry a map with a "result" entry; otherwise the cast or
			// toString throws and the exception is logged.
			Map<String, Object> dataMap = (Map<String, Object>)msg.obj;
			String resultStr = dataMap.get("result").toString();
			Map<String, Object> resultMap = JSON.parseObject(resultStr);
			boolean success = MainService.instance.checkResult(pwd.context, resultMap, false);
			if(!success) {
				return;
			}

			switch (msg.what) {
				case 2: {
					pwd.codeNoticeText.setVisibility(View.VISIBLE);
					break;
				}

				case 3: {
					// The number counts as registered only when json equals "true". Code type 1
					// starts the countdown and any other type requests the SMS code; an
					// unregistered number shows a toast instead.
					boolean isNumExists = ObjectUtil.isEqual(resultMap.get("json"), "true");
					if(isNumExists) {
						if(pwd.codeType == 1) {
							pwd.startCountdown();
						} else {
							pwd.requestSmsCode();
						}
					} else {
						AppUtil.showToast(pwd.context, "你输入的手机号码未注册");
					}
					break;
				}

				case 4: {
					pwd.showResetSuccess();
					break;
				}

				default: {break;}
			}
		} catch (Exception e) {
			ErrorLogger.logError(pwd.context, e);
		}
	}
}
