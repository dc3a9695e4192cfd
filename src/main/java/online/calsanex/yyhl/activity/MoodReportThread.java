/*
 * Reports the selected mood on a background thread: the mood's author is sent as tuserId and the
 * current user as fuserId. It posts the item, its id and the reply to moodHandler as message 6.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class MoodReportThread extends Thread {

    final MoodHideClickListener host;

    private final Object itm;
    private final Object rawId;
    private final Object createBy;

    MoodReportThread(MoodHideClickListener h) {
        host = h;
        // The item, id and author are read in the constructor on the creating thread, so a later
        // change to selectedItem does not alter this report.
        itm = h.mood.selectedItem;
        rawId = h.mood.selectedItem.data.get("id");
        createBy = h.mood.selectedItem.data.get("createBy");
    }

    @Override
    public void run() {
        String id = rawId.toString();
        JSONObject params = new JSONObject();
        params.put("moodId", id);
        params.put("tuserId", createBy.toString());
        params.put("fuserId", AppConfig.userId);
        String result = SecureHttpUtil.requestEncrypted(host.mood.context, AppConfig.apiBaseUrl + "/reportMoodService/add", params.toString());
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("itm", itm);
        // The id is returned as a string alongside the item so the handler can match the reply.
        data.put("id", id);
        data.put("result", result);
        Message m = host.mood.moodHandler.obtainMessage(6, data);
        host.mood.moodHandler.sendMessage(m);
    }
}
