/*
 * Sends only the current user id to the attention updateState service on a worker thread. It posts
 * the response string to the activity's handler as message code 3 under "result", which keeps it
 * apart from the load (1) and edit (2) replies that share that handler.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AttentionStateThread extends Thread {
    final AttentionMe activity;

    AttentionStateThread(AttentionMe attentionMe) {
        this.activity = attentionMe;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        json.put("userId", AppConfig.userId);
        String result = SecureHttpUtil.requestEncrypted(this.activity.context, AppConfig.apiBaseUrl
                + "/userAttentionService/updateState", json.toString());
        Map<String, String> synSet = new HashMap<String, String>();
        synSet.put("result", result);
        Message msg = this.activity.handler.obtainMessage(3, synSet);
        this.activity.handler.sendMessage(msg);
    }
}
