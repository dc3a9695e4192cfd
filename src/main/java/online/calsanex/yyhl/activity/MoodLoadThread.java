/*
 * Loads one page of shown, enabled moods for the user's area from moodService/loadShowMood on a
 * background thread. It then posts the raw reply as message 1 to mood.moodHandler.
 * AreaData.putArea adds its area fields to the request before the show, enabled and paging values
 * are set.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;
import online.calsanex.yyhl.util.SecureHttpUtil;

class MoodLoadThread extends Thread {
    final Mood mood;

    MoodLoadThread(Mood mood) {
        this.mood = mood;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        AreaData.putArea(mood.context, params);
        params.put("show", 1);
        params.put("enabled", 1);
        // Page 2 with pageSize 10 gives an offset of (2 - 1) * 10 = 10, and page 1 starts at 0.
        params.put("offset", (mood.swipeList.page - 1) * mood.swipeList.pageSize);
        params.put("limit", mood.swipeList.pageSize);
        String url = AppConfig.apiBaseUrl + "/moodService/loadShowMood";
        String result = SecureHttpUtil.requestEncrypted(mood.context, url, params.toString());
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("result", result);
        Message msg = mood.moodHandler.obtainMessage(1, jsonMap);
        mood.moodHandler.sendMessage(msg);
    }
}
