/*
 * On a background thread, sends a report for the mood screen's selected mood, naming the mood's
 * creator as the reported user and the current user as the reporter. It posts the item, the mood
 * id and the reply string to the handler as message 6.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class MoodReportTask extends Thread {
    final MoodReportClickListener holder;

    MoodReportTask(MoodReportClickListener holder) { this.holder = holder; }

    @Override
    public void run() {
        // The item is kept before the request, so the message names the item reported.
        Object itm = holder.mood.selectedItem;
        // The id and createBy are read from selectedItem when the thread runs, so the screen must
        // not clear it before the task starts.
        String moodId = holder.mood.selectedItem.data.get("id").toString();
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("moodId", moodId);
        // tuserId is the mood's createBy value and fuserId is AppConfig.userId.
        json.put("tuserId", holder.mood.selectedItem.data.get("createBy").toString());
        json.put("fuserId", AppConfig.userId);
        String result = SecureHttpUtil.requestEncrypted(holder.mood.context,
                AppConfig.apiBaseUrl + "/reportMoodService/add",
                json.toString());
        Map<String, Object> map = new HashMap<>();
        map.put("itm", itm);
        // The id is returned with the item so the handler can match the reply to the mood.
        map.put("id", moodId);
        map.put("result", result);
        Message msg = holder.mood.handler.obtainMessage(6, map);
        holder.mood.handler.sendMessage(msg);
    }
}
