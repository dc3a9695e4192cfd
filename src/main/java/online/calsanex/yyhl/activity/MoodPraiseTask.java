/*
 * On a background thread, adds a praise from the current user to the mood in the given item. It
 * posts the item and the reply string to the mood screen's handler as message 2.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.adapter.CommentAdapter;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class MoodPraiseTask extends Thread {
    final ShowUserMood mood;
    final CommentAdapter.CommentItem item;

    MoodPraiseTask(ShowUserMood mood, CommentAdapter.CommentItem item) {
        this.mood = mood;
        this.item = item;
    }

    @Override
    public void run() {
        // 增加点赞
        com.alibaba.fastjson.JSONObject jsonObj1 = new com.alibaba.fastjson.JSONObject();
        // The creator is the logged-in user's id; a missing id makes toString throw on this
        // thread.
        jsonObj1.put("createBy", AppConfig.userInfo.get("id").toString());
        jsonObj1.put("moodId", item.data.get("id"));
        String result1 = SecureHttpUtil.requestEncrypted(mood.context, AppConfig.apiBaseUrl + "/moodPraiseService/add", jsonObj1.toString());
        Map<String, Object> map = new HashMap<>();
        // The item goes back with the reply so the handler can update that same row.
        map.put("itm", item);
        map.put("result", result1);
        Message msg = mood.handler.obtainMessage(2, map);
        mood.handler.sendMessage(msg);
    }
}
