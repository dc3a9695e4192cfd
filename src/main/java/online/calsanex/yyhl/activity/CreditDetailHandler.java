/*
 * Handles server replies for the credit detail list. message.obj is a map whose "result" entry
 * holds the JSON reply. A reply that passes checkResult and arrives with what 1 adds a page of
 * records to the swipe list.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;

class CreditDetailHandler extends Handler {
    final CreditDetail detail;

    CreditDetailHandler(CreditDetail detail) {
        super();
        this.detail = detail;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            Map map = (Map) message.obj;
            JSONObject json = JSON.parseObject(map.get("result").toString());
            // A reply rejected by checkResult only stops the pull-to-refresh spinner, and nothing
            // else changes.
            if (!MainService.instance.checkResult(detail.context, json)) {
                detail.swipeList.setHeaderRefreshing(false);
                return;
            }
            // Any other what value is accepted but leaves the list untouched.
            if (message.what == 1) {
                List items = (List) json.get("json");
                // The first page replaces the existing records
                if (detail.swipeList.page == 1) {
                    detail.records.clear();
                }
                detail.swipeList.addData(items);
            }
        } catch (Exception e) {
            // Cast and parse failures are logged through ErrorLogger instead of escaping the
            // main-thread handler.
            ErrorLogger.logError(detail.context, e);
        }
    }
}
