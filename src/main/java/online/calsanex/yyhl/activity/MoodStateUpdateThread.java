/*
 * Thread that calls an updateState endpoint for the current user on behalf of ShowUserMood and
 * returns the response to its handler as message 7 in a map under "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class MoodStateUpdateThread extends Thread {
    final ShowUserMood showUserMood;
    final int praiseId;
    final int commentId;

    MoodStateUpdateThread(ShowUserMood showMood, int i, int i2) {
        this.showUserMood = showMood;
        this.praiseId = i;
        this.commentId = i2;
    }

    @Override
    public void run() {
        String urlSuffix = null;
        // The two ids only pick the endpoint and are not sent: both positive goes to moodService,
        // praise alone (e.g. 3 and 0) to moodPraiseService, comment alone to moodCommentService;
        // the body carries only userId.
        if (this.praiseId > 0 && this.commentId > 0) {
            urlSuffix = "/moodService/updateState";
        } else if (this.praiseId > 0) {
            urlSuffix = "/moodPraiseService/updateState";
        } else if (this.commentId > 0) {
            urlSuffix = "/moodCommentService/updateState";
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", AppConfig.userId);
        String response = SecureHttpUtil.requestEncrypted(this.showUserMood.context, AppConfig.apiBaseUrl + urlSuffix, jsonObject.toString());
        Map<String, Object> msg = new HashMap<>();
        msg.put("result", response);
        Message msgObj = this.showUserMood.handler.obtainMessage(7, msg);
        this.showUserMood.handler.sendMessage(msgObj);
    }
}
