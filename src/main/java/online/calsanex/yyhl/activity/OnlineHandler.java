/*
 * Applies paged replies for the online-user list on the main thread. message.obj is a map whose
 * "result" holds the raw reply string, as SearchThread sends it with code 1. A rejected reply
 * stops the header refresh. An accepted one passes the "json" list to swipeList.addData, and an
 * exception is only logged.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;

class OnlineHandler extends Handler {
    final Online online;

    OnlineHandler(Online online1) {
        this.online = online1;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            Map parseObject = JSON.parseObject(((Map) message.obj).get("result").toString());
            if (!MainService.instance.checkResult(this.online.context,parseObject)) {
                this.online.swipeList.setHeaderRefreshing(false);
                return;
            }
            if (message.what == 1) {
                List list = (List) parseObject.get("json");
                // The first page replaces the current list
                if (this.online.swipeList.page == 1) {
                    this.online.onlineList.clear();
                }
                // On any page after the first, the existing onlineList is left in place before
                // addData is called.
                this.online.swipeList.addData(list);
            }
        } catch (Exception e) {
            ErrorLogger.logError(this.online.context, e);
        }
    }
}
