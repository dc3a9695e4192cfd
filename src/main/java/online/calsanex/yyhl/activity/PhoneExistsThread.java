/*
 * Checks in the background whether the typed phone number is already registered. It sends the
 * phone input text to the user exists service and posts the response string to the registration
 * activity's handler as message code 1 under "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class PhoneExistsThread extends Thread {
    final RegisterPhone activity;

    PhoneExistsThread(RegisterPhone registerPhone) {
        this.activity = registerPhone;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        // The number is sent exactly as typed, without trimming.
        json.put("phone", this.activity.phoneInput.getText().toString());
        String result = SecureHttpUtil.requestEncrypted(this.activity.context, AppConfig.apiBaseUrl + "/userService/exists",
                json.toString());
        Map<String, String> synSet = new HashMap<String, String>();
        synSet.put("result", result);
        Message msg = this.activity.handler.obtainMessage(1, synSet);
        this.activity.handler.sendMessage(msg);
    }
}
