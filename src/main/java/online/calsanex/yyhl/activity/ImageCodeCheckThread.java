/*
 * Checks the image code on the phone registration screen in the background. It reads the phone and
 * code inputs, sends both to the image code check service, and posts the response string to the
 * activity's handler as message code 2 under "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class ImageCodeCheckThread extends Thread {
    final RegisterPhone activity;

    ImageCodeCheckThread(RegisterPhone registerPhone) {
        this.activity = registerPhone;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        // Both fields are read when run executes, not when the thread is created, so the text at
        // that moment is what gets sent.
        json.put("phone", this.activity.phoneInput.getText().toString());
        json.put("code", this.activity.imgCodeInput.getText().toString());
        String result = SecureHttpUtil.requestEncrypted(this.activity.context, AppConfig.apiBaseUrl + "/imageService/checkImgCode", json.toString());
        Map<String, String> synSet = new HashMap<String, String>();
        synSet.put("result", result);
        Message msg = this.activity.handler.obtainMessage(2, synSet);
        this.activity.handler.sendMessage(msg);
    }
}
