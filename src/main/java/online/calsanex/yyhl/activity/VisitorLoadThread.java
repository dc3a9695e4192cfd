/*
 * Loads one page of visitors for the current user on a worker thread. The request carries
 * "enabled" "1", "loadUser", and an offset/limit window taken from the swipe list view's paging
 * state. The response string goes to the activity's loadHandler as message code 1 under "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class VisitorLoadThread extends Thread {
    final VisitorMe activity;

    VisitorLoadThread(VisitorMe visitorMe) {
        this.activity = visitorMe;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        json.put("userId", AppConfig.userId);
        json.put("enabled", "1");
        json.put("loadUser", "true");
        // Pages are 1-based: page 1 gives offset 0, and page 4 with pageSize 15 gives offset 45,
        // which requests rows 45 to 59.
        json.put("offset", (this.activity.swipeListView.page - 1) * this.activity.swipeListView.pageSize);
        json.put("limit", this.activity.swipeListView.pageSize);
        String result = SecureHttpUtil.requestEncrypted(this.activity.context, AppConfig.apiBaseUrl
                + "/userVisitorService/loadData", json.toJSONString());
        Map<String, String> synSet = new HashMap<String, String>();
        synSet.put("result", result);
        Message msg = this.activity.loadHandler.obtainMessage(1, synSet);
        this.activity.loadHandler.sendMessage(msg);
    }
}
