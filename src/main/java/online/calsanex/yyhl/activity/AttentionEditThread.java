/*
 * Runs off the main thread to update the selected entry in the attention list. It sends that
 * entry's "id" with "enabled" set to "2" to the attention edit service, wraps the raw response
 * string in a map under "result", and hands it to the activity's handler as message code 2, so the
 * reply is processed on the handler's thread.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AttentionEditThread extends Thread {
    final AttentionMe activity;

    AttentionEditThread(AttentionMe attentionMe) {
        this.activity = attentionMe;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        json.put("id", this.activity.selectedItem.userItem.get("id"));
        json.put("enabled", "2");
        String result = SecureHttpUtil.requestEncrypted(this.activity.context, AppConfig.apiBaseUrl
                + "/userAttentionService/edit", json.toString());
        Map<String, String> synSet = new HashMap<String, String>();
        synSet.put("result", result);
        Message msg = this.activity.handler.obtainMessage(2, synSet);
        this.activity.handler.sendMessage(msg);
    }
}
