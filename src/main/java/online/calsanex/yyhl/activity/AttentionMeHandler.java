/*
 * Applies server replies for the list of users following the current user, on the UI thread. Each
 * message carries the raw reply under "result". If MainService.checkResult rejects the parsed
 * reply, only the refresh spinner is stopped. Code 1 loads a page of followers with their total,
 * code 2 removes one row by id, and code 3 zeroes the follower badge count and asks Me and Index
 * to refresh their counters. Any exception is logged, not rethrown.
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

class AttentionMeHandler extends Handler {
    final AttentionMe attentionMe;

    AttentionMeHandler(AttentionMe attentionMe) {
        this.attentionMe = attentionMe;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Map jsonMap = (Map) msg.obj;
            String result = jsonMap.get("result").toString();
            Map json = JSON.parseObject(result);
            if (!MainService.instance.checkResult(attentionMe.context, json)) {
                attentionMe.listView.setHeaderRefreshing(false);
                return;
            }
            switch (msg.what) {
                case 1:
                    json = (Map) json.get("json");
                    List list = (List) json.get("list");
                    // attentionCount takes the server's "total" rather than the size of this page,
                    // so it can differ from the rows just received.
                    attentionMe.attentionCount = ObjectUtil.toInt(json.get("total"));
                    // On page 1 the earlier rows are dropped so this page replaces them; later
                    // pages append to what is already there.
                    if (attentionMe.listView.page == 1) {
                        attentionMe.users.clear();
                    }
                    // Until AppConfig.isVip, rows go into users and showFollowers draws them
                    // while the list view stays hidden.
                    if (AppConfig.isVip) {
                        attentionMe.listView.setVisibility(View.VISIBLE);
                        attentionMe.listView.addData(list);
                    } else {
                        attentionMe.users.addAll(list);
                        attentionMe.listView.setVisibility(View.GONE);
                        attentionMe.showFollowers();
                    }
                    break;
                case 2:
                    json = (Map) json.get("json");
                    // Removes the list row whose "id" equals the id echoed back in the reply's
                    // json object.
                    attentionMe.listView.removeItem("id", json.get("id").toString());
                    break;
                case 3:
                    // Zeroes userAttentionNum in AppConfig.extraParams, then asks Me and the
                    // active Index to refresh their counters.
                    AppConfig.extraParams.put("userAttentionNum", 0);
                    Me.instance.refreshWhenVisible();
                    Index.activeInstance.updateCounters();
                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(attentionMe.context, ex);
        }
    }
}
