/*
 * Applies replies for the nearby-user list on the main thread. message.obj must be a map whose
 * "result" holds the raw reply string. After MainService accepts it, code 1 replaces nearbyList
 * with the returned "json" list and refreshes the view. A rejected reply only stops the header
 * refresh; an exception is only logged.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;

class NearbyUserHandler extends Handler {
    final NearbyUser user;

    NearbyUserHandler(NearbyUser nearbyUser2) {
        this.user = nearbyUser2;
    }

    @Override
    public void handleMessage(Message message) {
        try {
            Map parseObject = JSON.parseObject(((Map) message.obj).get("result").toString());
            if (!MainService.instance.checkResult(this.user.context, parseObject)) {
                this.user.swipeList.setHeaderRefreshing(false);
               return;
            }
            if (message.what == 1) {
                List list = (List) parseObject.get("json");
                this.user.nearbyList.clear();
                // Always a full replace with no paging, unlike OnlineHandler.
                this.user.nearbyList.addAll(list);
                this.user.refreshList();
            }
        } catch (Exception e) {
            ErrorLogger.logError(this.user.context, e);
        }
    }
}
