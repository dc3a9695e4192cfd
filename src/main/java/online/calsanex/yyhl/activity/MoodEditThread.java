/*
 * Sends an edit for the Mood screen's selected item with enabled set to 2 on a background thread.
 * It posts the item together with the reply to moodHandler as message 5.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class MoodEditThread extends Thread {

    final MoodDisableClickListener listener;

    MoodEditThread(MoodDisableClickListener itemClickListener) {
        listener = itemClickListener;
    }

    @Override
    public void run() {
        JSONObject jsonObject = new JSONObject();
        // selectedItem is read when the thread runs, not when the dialog was tapped.
        Object itm = listener.mood.selectedItem;
        jsonObject.put("id", listener.mood.selectedItem.data.get("id").toString());
        jsonObject.put("enabled", 2);
        String result = SecureHttpUtil.requestEncrypted(listener.mood.context, AppConfig.apiBaseUrl + "/moodService/edit", jsonObject.toString());
        Map<String, Object> data = new HashMap<String, Object>();
        // The handler receives the item under "itm" and the reply string under "result".
        data.put("itm", itm);
        data.put("result", result);
        Message m = listener.mood.moodHandler.obtainMessage(5, data);
        listener.mood.moodHandler.sendMessage(m);
    }
}
