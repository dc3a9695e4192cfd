/*
 * Asks the phone-check service to build a verification code on a background thread. It uses the
 * phone and image code held in AppConfig.userInfo, the latter stored by ImageCodeClickListener.
 * The reply is wrapped under "result" and posted to the page handler as message 1.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.common.ObjectUtil;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class PhoneCodeRequestThread extends Thread {

    final RegisterPhoneCode page;

    PhoneCodeRequestThread(RegisterPhoneCode pc) {
        page = pc;
    }

    @Override
    public void run() {
        JSONObject sendCodeParams = new JSONObject();
        sendCodeParams.put("appType", 2);
        sendCodeParams.put("phone", AppConfig.userInfo.get("phone"));
        sendCodeParams.put("code", AppConfig.userInfo.get("imgCode"));
        // createBy is sent only when userInfo holds a non-empty id; otherwise the request carries
        // just the phone, code and appType.
        if (!ObjectUtil.isEmpty(AppConfig.userInfo.get("id"))) {
            sendCodeParams.put("createBy", AppConfig.userInfo.get("id"));
        }

        String result = SecureHttpUtil.requestEncrypted(page.context, AppConfig.apiBaseUrl + "/checkPhoneService/buildCode", sendCodeParams.toJSONString());
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("result", result);
        Message m = page.handler.obtainMessage(1, data);
        page.handler.sendMessage(m);
    }
}
