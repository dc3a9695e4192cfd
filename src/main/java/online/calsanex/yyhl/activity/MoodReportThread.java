package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * Reports the current mood item: tuserId is the item's createBy, and fuserId is the signed-in
 * user.
 */
class MoodReportThread extends Thread {

    final MoodHideClickListener host;

    MoodReportThread(MoodHideClickListener h) {
        host = h;
    }

    @Override
    public void run() {
        String id = host.mood.selectedItem.data.get("id").toString();
        JSONObject params = new JSONObject();
        params.put("moodId", id);
        // Throws if the item has no "createBy", which ends the thread before any message is sent.
        params.put("tuserId", host.mood.selectedItem.data.get("createBy").toString());
        params.put("fuserId", AppConfig.userId);
        String result = SecureHttpUtil.requestEncrypted(host.mood.context, AppConfig.apiBaseUrl + "/reportMoodService/add", params.toString());
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("itm", host.mood.selectedItem);
        data.put("id", id);
        data.put("result", result);
        // Message 6 carries the item, its id and the raw reply.
        Message m = host.mood.moodHandler.obtainMessage(6, data);
        host.mood.moodHandler.sendMessage(m);
    }
}
