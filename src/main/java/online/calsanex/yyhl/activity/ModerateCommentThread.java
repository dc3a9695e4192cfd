package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * Disables the selected mood comment on the server by sending enabled 2 off the UI thread, then
 * posts the response with the item and comment id to mood.moodHandler as what 4.
 */
class ModerateCommentThread extends Thread {
    final MoodCommentClickListener host;

    ModerateCommentThread(MoodCommentClickListener host) {
        this.host = host;
    }

    public void run() {
        // The comment id and item are read before the request, so the handler receives the pair
        // that was selected when the request began.
        String commentId = host.mood.selectedComment.get("id").toString();
        Object itm = host.mood.selectedItem;
        JSONObject params = new JSONObject();
        params.put("id", commentId);
        params.put("enabled", 2);
        String result = SecureHttpUtil.requestEncrypted(
                host.mood.context, AppConfig.apiBaseUrl + "/moodCommentService/edit", params.toString());
        Map msgMap = new HashMap();
        msgMap.put("itm", itm);
        msgMap.put("commentId", commentId);
        msgMap.put("result", result);
        Message msg = host.mood.moodHandler.obtainMessage(4, msgMap);
        host.mood.moodHandler.sendMessage(msg);
    }
}
