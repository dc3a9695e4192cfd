/*
 * Handles server results for RegisterPhoneCode on the main thread; each message carries a map
 * whose "result" string is parsed as JSON and checked by MainService.checkResult. A failed check
 * hides the progress and stops, and for what 1 also resets the countdown. On success what 1 hides
 * boxDialog, what 2 fills registerJson and requests the code, and what 3 closes the registration
 * and login screens and opens Index. Any exception is logged through ErrorLogger.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import app.common.ObjectUtil;
import online.calsanex.yyhl.service.MainService;

class PhoneCodeHandler extends Handler {
    final RegisterPhoneCode activity;

    PhoneCodeHandler(RegisterPhoneCode activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        try {
            Map res = JSON.parseObject(((Map)msg.obj).get("result").toString());
            if(!MainService.instance.checkResult(activity.context, res, false)) {
                activity.hideProgress();
                if(msg.what == 1) {
                    // Setting countdownSeconds to 0 ends the resend countdown after a failed code
                    // request.
                    RegisterPhoneCode.countdownSeconds = 0;
                }
                return;
            }
            switch(msg.what) {
            case 1:
                if(activity.boxDialog != null) {
                    activity.boxDialog.hide();
                }
                break;
            case 2:
                Map json = (Map)res.get("json");
                // A non-empty json copies its id, optional parentId, localPath, state and albumId
                // into registerJson before requestCode(false); a missing or empty json calls
                // requestCode(true) instead.
                if(json != null && json.size() > 0) {
                    activity.registerJson.put("id", json.get("id").toString());

                    if(!ObjectUtil.isEmpty(json.get("parentId"))) {
                        activity.registerJson.put("parentId", json.get("parentId").toString());
                    }
                    activity.registerJson.put("localPath", json.get("localPath").toString());
                    activity.registerJson.put("state", json.get("state").toString());
                    activity.registerJson.put("albumId", json.get("albumId").toString());

                    activity.requestCode(false);
                }
                else {
                    activity.requestCode(true);
                }
                break;
            case 3:
                // The other registration screens and Login are closed before Index is started and
                // this activity finishes, and loginListener is cleared first.
                activity.progressDialog.hide();
                MainService.loginListener = null;
                RegisterPhone.instance.closeActivity();
                RegisterDetail.instance.resetProfile();
                RegisterNickname.instance.closeScreen();
                Login.instance.finish();
                AppUtil.startActivity(activity, Index.class);
                activity.finish();
                break;
            }
        }
        catch(Exception e) {
            ErrorLogger.logError(activity.context, e);
        }
    }
}
