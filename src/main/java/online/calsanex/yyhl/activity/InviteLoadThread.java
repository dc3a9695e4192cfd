/*
 * Loads one page of invites for the current user on a worker thread, with "enabled" "1" and friend
 * names included. It posts the response string to the invite screen's handler as message code 1
 * under "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class InviteLoadThread extends Thread {
    final InviteDetail activity;

    InviteLoadThread(InviteDetail inviteDetail) {
        this.activity = inviteDetail;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        json.put("selfId", AppConfig.userId);
        json.put("enabled", "1");
        json.put("loadFriendName", "true");
        // The offset skips the rows of earlier 1-based pages: page 2 with pageSize 20 gives offset
        // 20, so rows 20 to 39 are requested.
        json.put("offset", (this.activity.listView.page - 1) * this.activity.listView.pageSize);
        json.put("limit", this.activity.listView.pageSize);
        String result = SecureHttpUtil.requestEncrypted(this.activity.context, AppConfig.apiBaseUrl + "/inviterService/loadMapList",
                json.toJSONString());
        Map<String, String> synSet = new HashMap<String, String>();
        synSet.put("result", result);
        Message msg = this.activity.handler.obtainMessage(1, synSet);
        this.activity.handler.sendMessage(msg);
    }
}
