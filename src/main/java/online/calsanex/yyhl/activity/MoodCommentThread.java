package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * Posts a new comment on the selected mood of the feed. It becomes a reply when selectedComment is
 * set.
 */
class MoodCommentThread extends Thread {
    final Mood mood;
    final String content;

    MoodCommentThread(Mood mood, String content) {
        this.mood = mood;
        this.content = content;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        Object itm = mood.selectedItem;
        if (mood.selectedComment != null) {
            // parentId is added only when replying to an existing comment.
            params.put("parentId", mood.selectedComment.get("id").toString());
        }
        params.put("createBy", AppConfig.userInfo.get("id").toString());
        params.put("moodId", mood.selectedItem.data.get("id"));
        params.put("comment", content);
        String result = SecureHttpUtil.requestEncrypted(mood.context, AppConfig.apiBaseUrl + "/moodCommentService/add", params.toString());
        Map data = new HashMap();
        // "itm" lets MoodResultHandler case 3 attach the new comment to the right row.
        data.put("itm", itm);
        data.put("result", result);
        Message m = mood.moodHandler.obtainMessage(3, data);
        mood.moodHandler.sendMessage(m);
    }
}
