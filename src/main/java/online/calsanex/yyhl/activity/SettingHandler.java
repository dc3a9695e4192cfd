/*
 * Applies the results of setting changes on the UI thread. If MainService.checkResult rejects the
 * parsed reply, nothing changes locally. Otherwise code 1 saves and redraws the contact times, and
 * code 2 saves the visitor flag. Each of these two codes ends with a success toast.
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
import online.calsanex.yyhl.util.AppConfig;

class SettingHandler extends Handler {
    final Setting setting;

    SettingHandler(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Map jsonMap = (Map) msg.obj;
            String result = jsonMap.get("result").toString();
            JSONObject json = JSON.parseObject(result);
            if (!MainService.instance.checkResult(setting.context, json)) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // The value saved is whatever the static Setting.contactTimes holds when the
                    // reply arrives, not a value echoed by the server.
                    AppConfig.userInfo.put("contactTimes", Setting.contactTimes);
                    setting.showContactTimes(Setting.contactTimes);
                    AppUtil.showSuccessToast(setting.context, "修改成功");
                    break;
                case 2:
                    // The visitor flag is likewise taken from visitorOn at reply time: true maps
                    // to 1 and false to 2.
                    AppConfig.userInfo.put("visitor", setting.visitorOn ? 1 : 2);
                    AppUtil.showSuccessToast(setting.context, "修改成功");
                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(setting.context, ex);
        }
    }
}
