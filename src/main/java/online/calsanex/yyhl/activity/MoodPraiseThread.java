/*
 * Sends a praise for one comment item on a background thread, with the current user's id as
 * createBy and the item's id as moodId. It posts the item and the reply to moodHandler as message
 * 2.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.adapter.CommentAdapter;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class MoodPraiseThread extends Thread {

    final Mood mood;

    final CommentAdapter.CommentItem item;

    MoodPraiseThread(Mood m, CommentAdapter.CommentItem i) {
        mood = m;
        item = i;
    }

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        // AppConfig.userInfo must hold an "id" here; its toString is called directly.
        jsonObject.put("createBy", AppConfig.userInfo.get("id").toString());
        jsonObject.put("moodId", item.data.get("id"));
        String result = SecureHttpUtil.requestEncrypted(mood.context, AppConfig.apiBaseUrl + "/moodPraiseService/add", jsonObject.toString());
        Map<String, Object> data = new HashMap<String, Object>();
        // The item is returned with the reply so the handler knows which entry the praise was for.
        data.put("itm", item);
        data.put("result", result);
        Message m = mood.moodHandler.obtainMessage(2, data);
        mood.moodHandler.sendMessage(m);
    }
}
