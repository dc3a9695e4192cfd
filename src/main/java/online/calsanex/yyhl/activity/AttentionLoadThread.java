/*
 * Loads one page of the current user's attention list in the background. The request carries
 * "enabled" "1", "loadUser", and an offset/limit window taken from the list view's paging state.
 * The encrypted call's response string is posted to the activity's handler as message code 1 under
 * "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AttentionLoadThread extends Thread {
    final AttentionMe activity;

    AttentionLoadThread(AttentionMe attentionMe) {
        this.activity = attentionMe;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        json.put("userId", AppConfig.userId);
        json.put("enabled", "1");
        json.put("loadUser", "true");
        // The offset counts the rows in earlier pages, so page is 1-based: page 3 with pageSize 10
        // gives offset 20, which requests rows 20 to 29.
        json.put("offset", (this.activity.listView.page - 1) * this.activity.listView.pageSize);
        json.put("limit", this.activity.listView.pageSize);
        String result = SecureHttpUtil.requestEncrypted(this.activity.context, AppConfig.apiBaseUrl
                + "/userAttentionService/loadData", json.toJSONString());
        Map<String, String> synSet = new HashMap<String, String>();
        synSet.put("result", result);
        Message msg = this.activity.handler.obtainMessage(1, synSet);
        this.activity.handler.sendMessage(msg);
    }
}
