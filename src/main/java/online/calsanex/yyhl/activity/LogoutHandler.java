/*
 * Completes logout on the UI thread once LogoutThread's reply arrives. A reply refused by
 * MainService.checkResult dismisses the progress dialog and leaves the user on the screen. An
 * accepted code 1 closes the Setting screen, has MainService refresh its state for this activity,
 * and then finishes the Logout activity. Exceptions are logged.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;

class LogoutHandler extends Handler {
    final Logout logout;

    LogoutHandler(Logout logout) {
        this.logout = logout;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Map jsonMap = (Map) msg.obj;
            String result = jsonMap.get("result").toString();
            JSONObject json = JSON.parseObject(result);
            if (!MainService.instance.checkResult(logout.context, json)) {
                AppUtil.dismissProgress(logout.progressDialog);
                return;
            }
            switch (msg.what) {
                case 1:
                    Setting.instance.finish();
                    MainService.instance.refreshState(logout);
                    logout.finish();
                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(logout.context, ex);
        }
    }
}
