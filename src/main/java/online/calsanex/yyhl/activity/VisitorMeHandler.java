/*
 * Applies server replies for the list of the current user's visitors on the UI thread. Each
 * message carries the raw reply under "result". If MainService.checkResult rejects the parsed
 * reply, only the refresh spinner stops. Code 1 loads a page of visitors with their total, code 2
 * removes one row by id, and code 3 zeroes the visitor badge count and asks Me and Index to
 * refresh their counters. Any exception is logged, not rethrown.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import app.device.ErrorLogger;
import app.common.ObjectUtil;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;

class VisitorMeHandler extends Handler {
    final VisitorMe visitorMe;

    VisitorMeHandler(VisitorMe visitorMe) {
        this.visitorMe = visitorMe;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Map jsonMap = (Map) msg.obj;
            String result = jsonMap.get("result").toString();
            Map json = JSON.parseObject(result);
            if (!MainService.instance.checkResult(visitorMe.context, json)) {
                visitorMe.swipeListView.setHeaderRefreshing(false);
                return;
            }
            switch (msg.what) {
                case 1:
                    json = (Map) json.get("json");
                    List list = (List) json.get("list");
                    // visitorCount takes the server's "total" rather than the size of this page,
                    // so it can differ from the rows just received.
                    visitorMe.visitorCount = ObjectUtil.toInt(json.get("total"));
                    // On page 1 the earlier visitors are dropped so this page replaces them; later
                    // pages append to what is already there.
                    if (visitorMe.swipeListView.page == 1) {
                        visitorMe.visitorList.clear();
                    }
                    // Until AppConfig.isVip, rows go into visitorList and renderVisitors draws
                    // them while the swipe list stays hidden.
                    if (AppConfig.isVip) {
                        visitorMe.swipeListView.setVisibility(View.VISIBLE);
                        visitorMe.swipeListView.addData(list);
                    } else {
                        visitorMe.visitorList.addAll(list);
                        visitorMe.swipeListView.setVisibility(View.GONE);
                        visitorMe.renderVisitors();
                    }
                    break;
                case 2:
                    json = (Map) json.get("json");
                    // Removes the row whose "id" matches the id echoed back in the reply's json
                    // object.
                    visitorMe.swipeListView.removeItem("id", json.get("id").toString());
                    break;
                case 3:
                    // Zeroes userVisitorNum in AppConfig.extraParams, then asks Me and the active
                    // Index to refresh their counters.
                    AppConfig.extraParams.put("userVisitorNum", 0);
                    Me.instance.refreshWhenVisible();
                    Index.activeInstance.updateCounters();
                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(visitorMe.context, ex);
        }
    }
}
