/*
 * On a background thread, asks the server to build a verification code for the phone and code held
 * in the screen's request JSON, with appType 2. It posts the reply string, wrapped in a map under
 * "result", to the UI handler as message 2.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class ForgetPwdCodeTask extends Thread {
    final ForgetPwd pwd;

    ForgetPwdCodeTask(ForgetPwd pwd) { this.pwd = pwd; }

    @Override
    public void run() {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("appType", 2);
        // Phone and code are read when the thread runs, so the screen must set them in requestJson
        // before starting it.
        json.put("phone", this.pwd.requestJson.get("phone"));
        json.put("code", this.pwd.requestJson.get("code"));
        String result = SecureHttpUtil.requestEncrypted(this.pwd.context,
                AppConfig.apiBaseUrl + "/checkPhoneService/buildCode",
                json.toString());
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        Message msg = this.pwd.uiHandler.obtainMessage(2, map);
        this.pwd.uiHandler.sendMessage(msg);
    }
}
