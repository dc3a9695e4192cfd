/*
 * Loads the chat list for the current user in a single background request. The request asks for
 * chat entries with user data and message counts, with offset fixed at 0 and limit at 500. The
 * response string is posted to the chat activity's handler as message code 1 under "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class ChatLoadThread extends Thread {
    final Chat activity;

    ChatLoadThread(Chat chat) {
        this.activity = chat;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        json.put("chat", 1);
        json.put("enabled", 1);
        // No paging state is read, so the request never asks for more than 500 entries.
        json.put("offset", 0);
        json.put("limit", 500);
        json.put("loadUser", "true");
        json.put("loadMsgNum", "true");
        json.put("selfId", AppConfig.userId);
        String result = SecureHttpUtil.requestEncrypted(this.activity.context, AppConfig.apiBaseUrl
                + "/userFriendService/loadChat", json.toJSONString());
        Map<String, String> synSet = new HashMap<String, String>();
        synSet.put("result", result);
        Message msg = this.activity.handler.obtainMessage(1, synSet);
        this.activity.handler.sendMessage(msg);
    }
}
