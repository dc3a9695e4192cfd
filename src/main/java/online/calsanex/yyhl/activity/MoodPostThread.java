/*
 * Thread that posts the given mood JSON, encrypted, to moodService/add and passes the response to
 * AddMood's handler as message 1 in a map under "result"; message 2 on that handler carries
 * image-check replies from MoodImageCheckThread.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class MoodPostThread extends Thread{
    final AddMood addMood;
    final JSONObject jsonObject;

    MoodPostThread(AddMood addMood, JSONObject jsonObject) {
        this.addMood = addMood;
        this.jsonObject = jsonObject;
    }

    @Override
    public void run() {
        String response = SecureHttpUtil.requestEncrypted(this.addMood.context, AppConfig.apiBaseUrl + "/moodService/add", this.jsonObject.toString());
        Map<String, String> msg = new HashMap<>();
        msg.put("result", response);
        Message msgObj = this.addMood.handler.obtainMessage(1, msg);
        this.addMood.handler.sendMessage(msgObj);
    }
}
