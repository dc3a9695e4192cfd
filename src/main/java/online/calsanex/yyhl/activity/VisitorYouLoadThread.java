/*
 * Fetches one page of enabled visitor records created by the current user, including user details,
 * from userVisitorService/loadMapList on a background thread. It hands the raw reply to
 * visitorYou.loadHandler as message 1.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class VisitorYouLoadThread extends Thread {
    final VisitorYou visitorYou;

    VisitorYouLoadThread(VisitorYou visitorYou) {
        this.visitorYou = visitorYou;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        params.put("createBy", AppConfig.userId);
        params.put("enabled", "1");
        params.put("loadUser", "true");
        // The offset skips earlier pages: page 3 with pageSize 20 gives (3 - 1) * 20 = 40, and
        // page 1 gives 0.
        params.put("offset", (visitorYou.swipeListView.page - 1) * visitorYou.swipeListView.pageSize);
        params.put("limit", visitorYou.swipeListView.pageSize);
        String url = AppConfig.apiBaseUrl + "/userVisitorService/loadMapList";
        String result = SecureHttpUtil.requestEncrypted(visitorYou.context, url, params.toJSONString());
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("result", result);
        Message msg = visitorYou.loadHandler.obtainMessage(1, jsonMap);
        visitorYou.loadHandler.sendMessage(msg);
    }
}
