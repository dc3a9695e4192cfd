/*
 * Marks the selected item's attention record as enabled "2" through the userAttentionService edit
 * endpoint, off the UI thread. It then posts the raw reply to AttentionYou's handler as message 2,
 * on which AttentionYouHandler removes that row from the list.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AttentionYouEditThread extends Thread {
    final AttentionYou attentionYou;

    AttentionYouEditThread(AttentionYou attentionYou) {
        this.attentionYou = attentionYou;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        // The id is read from selectedItem when the thread runs, so selectedItem must already be
        // set before the thread is started.
        params.put("id", attentionYou.selectedItem.userItem.get("id"));
        params.put("enabled", "2");
        String url = AppConfig.apiBaseUrl + "/userAttentionService/edit";
        String result = SecureHttpUtil.requestEncrypted(attentionYou.context, url, params.toString());
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("result", result);
        Message msg = attentionYou.handler.obtainMessage(2, jsonMap);
        attentionYou.handler.sendMessage(msg);
    }
}
