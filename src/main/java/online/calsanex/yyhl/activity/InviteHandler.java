/*
 * Processes invite list replies on the handler's thread. It unwraps the "result" string from the
 * message map and parses it, and on code 1 it adds the returned rows to the list view.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import app.device.ErrorLogger;
import online.calsanex.yyhl.service.MainService;

class InviteHandler extends Handler {
    final InviteDetail activity;

    InviteHandler(InviteDetail inviteDetail) {
        this.activity = inviteDetail;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public void handleMessage(Message msg) {
        try {
            Map<String, String> synSet = (Map<String, String>) msg.obj;
            Map result = JSON.parseObject(synSet.get("result").toString());
            if (!MainService.instance.checkResult(this.activity.context, result)) {
                // On a rejected result, the refresh header is stopped so its indicator does not
                // keep running.
                this.activity.listView.setHeaderRefreshing(false);
                return;
            }
            if (msg.what == 1) {
                List<Map<String, Object>> loadDate = (List) result.get("json");
                // Page 1 is a fresh load, so old rows are dropped before the new rows are added.
                // Later pages append.
                if (this.activity.listView.page == 1)
                    this.activity.inviteList.clear();
                this.activity.listView.addData(loadDate);
            }
        } catch (Exception e) {
            ErrorLogger.logError(this.activity.context, e);
        }
    }
}
