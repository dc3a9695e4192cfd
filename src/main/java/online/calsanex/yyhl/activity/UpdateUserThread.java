/*
 * Posts the JSON the caller built to userFriendService/updateUserAndMsg, off the UI thread. It
 * forwards the raw reply to chat.handler as message 2, on which ChatHandler removes the
 * conversation whose id the reply echoes.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class UpdateUserThread extends Thread {
    final Chat chat;
    final JSONObject json;

    UpdateUserThread(Chat chat, JSONObject json) {
        this.chat = chat;
        this.json = json;
    }

    @Override
    public void run() {
        String url = AppConfig.apiBaseUrl + "/userFriendService/updateUserAndMsg";
        String result = SecureHttpUtil.requestEncrypted(chat.context, url, json.toJSONString());
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("result", result);
        Message msg = chat.handler.obtainMessage(2, jsonMap);
        chat.handler.sendMessage(msg);
    }
}
