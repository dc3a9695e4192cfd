/*
 * On a background thread, asks the server to set the pending comment's enabled flag to 2. It then
 * posts the selected item, the comment id and the reply string to the mood screen's handler as
 * message 4.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class MoodCommentHideTask extends Thread {
    final MoodCancelClick holder;

    MoodCommentHideTask(MoodCancelClick holder) { this.holder = holder; }

    @Override
    public void run() {
        // The comment id and the selected item are captured before the request, so the message
        // names what was chosen when the task began, even if the screen's fields change during the
        // call.
        String commentId = holder.mood.pendingComment.get("id").toString();
        Object itm = holder.mood.selectedItem;
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        json.put("id", commentId);
        // The enabled value 2 is what this request sends to hide the comment.
        json.put("enabled", 2);
        String result = SecureHttpUtil.requestEncrypted(holder.mood.context,
                AppConfig.apiBaseUrl + "/moodCommentService/edit",
                json.toString());
        Map<String, Object> map = new HashMap<>();
        map.put("itm", itm);
        map.put("commentId", commentId);
        map.put("result", result);
        Message msg = holder.mood.handler.obtainMessage(4, map);
        holder.mood.handler.sendMessage(msg);
    }
}
