/*
 * Loads one page of the user's credit records on a background thread: run() builds a JSON query
 * with the user id and an offset and limit taken from creditDetail.swipeList, sends it through
 * SecureHttpUtil.requestEncrypted, and passes the raw response to creditDetail.handler as message
 * 1, under the key "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class CreditLoader extends Thread {
    final CreditDetail creditDetail;

    CreditLoader(CreditDetail creditDetail) {
        this.creditDetail = creditDetail;
    }

    @Override
    public void run() {
        JSONObject req = new JSONObject();
        req.put("enabled", "1");
        req.put("userId", AppConfig.userId);
        req.put("loadCreditName", "true");
        // Pages start at 1, so page 3 with pageSize 10 gives offset 20 and limit 10, and page 1
        // gives offset 0.
        int offset = (creditDetail.swipeList.page - 1) * creditDetail.swipeList.pageSize;
        int limit = creditDetail.swipeList.pageSize;
        req.put("offset", offset);
        req.put("limit", limit);

        String url = AppConfig.apiBaseUrl + "/userCreditService/loadMapList";
        String json = req.toJSONString();
        String result = SecureHttpUtil.requestEncrypted(creditDetail.context, url, json);
        Map map = new HashMap();
        map.put("result", result);
        Message msg = creditDetail.handler.obtainMessage(1,map);
        creditDetail.handler.sendMessage(msg);
    }
}
