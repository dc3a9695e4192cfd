/*
 * Background thread that loads one page of moods with show and enabled both set to 1. It filters
 * by id and creator only when those are set, and posts the reply wrapped under "result" to the
 * handler as message 1.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;
import app.common.ObjectUtil;

class LoadShowMoodThread
        extends Thread {
    LoadShowMoodThread(ShowUserMood showUserMood) {
        this.mood = showUserMood;
    }

    public void run() {
        JSONObject object = new JSONObject();
        // An empty id or userId leaves that filter out of the request entirely.
        if (!ObjectUtil.isEmpty(this.mood.id)) {
            object.put("id", this.mood.id);
        }
        if (!ObjectUtil.isEmpty(this.mood.userId)) {
            object.put("createBy", this.mood.userId);
        }
        object.put("show", 1);
        object.put("enabled", 1);
        // Pages count from 1: page 1 with pageSize 10 gives offset 0, and page 3 gives offset 20.
        object.put("offset", (-1 + this.mood.swipeList.page) * this.mood.swipeList.pageSize);
        object.put("limit", this.mood.swipeList.pageSize);
        String reply = SecureHttpUtil.requestEncrypted(this.mood.context, AppConfig.apiBaseUrl + "/moodService/loadShowMood", object.toString());
        HashMap data = new HashMap();
        data.put("result", reply);
        Message msg = this.mood.handler.obtainMessage(1, data);
        this.mood.handler.sendMessage(msg);
    }

    final ShowUserMood mood;
}
