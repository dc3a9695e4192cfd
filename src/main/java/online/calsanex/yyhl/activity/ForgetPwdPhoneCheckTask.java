/*
 * On a background thread, asks the server whether the phone in the screen's request JSON belongs
 * to an account. It posts the reply string, wrapped in a map under "result", to the UI handler as
 * message 3.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class ForgetPwdPhoneCheckTask extends Thread {
    final ForgetPwd pwd;

    ForgetPwdPhoneCheckTask(ForgetPwd pwd) { this.pwd = pwd; }

    @Override
    public void run() {
        com.alibaba.fastjson.JSONObject json2 = new com.alibaba.fastjson.JSONObject();
        // The phone is read when the thread runs, so it must already be in requestJson.
        json2.put("phone", this.pwd.requestJson.get("phone"));
        String result2 = SecureHttpUtil.requestEncrypted(this.pwd.context,
                AppConfig.apiBaseUrl + "/userService/exists",
                json2.toString());
        Map<String, Object> map2 = new HashMap<>();
        map2.put("result", result2);
        Message msg2 = this.pwd.uiHandler.obtainMessage(3, map2);
        this.pwd.uiHandler.sendMessage(msg2);
    }
}
