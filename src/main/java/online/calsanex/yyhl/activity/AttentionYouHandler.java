/*
 * Handles replies on the UI thread for the attention records the current user created. After
 * MainService.checkResult accepts the parsed reply, code 1 adds a page of rows from the reply's
 * "json" array. Code 2 removes the row whose id the reply echoes. A rejected reply only stops the
 * refresh spinner, and exceptions are logged.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;

class AttentionYouHandler extends Handler {
    final AttentionYou attentionYou;

    AttentionYouHandler(AttentionYou attentionYou) {
        this.attentionYou = attentionYou;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Map jsonMap = (Map) msg.obj;
            String result = jsonMap.get("result").toString();
            Map json = JSON.parseObject(result);
            if (!MainService.instance.checkResult(attentionYou.context, json)) {
                attentionYou.listView.setHeaderRefreshing(false);
                return;
            }
            switch (msg.what) {
                case 1:
                    // Here "json" is the row array itself, unlike AttentionMeHandler, where it is
                    // an object holding "list" and "total".
                    List list = (List) json.get("json");
                    // Clearing on page 1 drops rows from an earlier load before addData appends
                    // this page.
                    if (attentionYou.listView.page == 1) {
                        attentionYou.users.clear();
                    }
                    attentionYou.listView.addData(list);
                    break;
                case 2:
                    json = (Map) json.get("json");
                    attentionYou.listView.removeItem("id", json.get("id").toString());
                    break;
            }
        } catch (Exception ex) {
            ErrorLogger.logError(attentionYou.context, ex);
        }
    }
}
