/*
 * Updates the state of one or more messages for the current user through
 * messageService/updateUnreadMsg on a background thread. It then posts the raw reply to
 * chat.handler as message 3, which ChatHandler answers with a redraw.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class UnreadMsgUpdateThread extends Thread {
    final Chat chat;
    final int state;
    final String ids;

    UnreadMsgUpdateThread(Chat chat, int state, String ids) {
        this.chat = chat;
        this.state = state;
        this.ids = ids;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        params.put("userId", AppConfig.userId);
        params.put("state", state);
        // A string with no comma, such as "42", is sent as "id". A string like "42,57" is sent
        // unchanged as "ids". An empty string also goes out as "id".
        if (ids.indexOf(",") == -1) //单个编辑
            params.put("id", ids);
        else {
            params.put("ids", ids);
        }
        String url = AppConfig.apiBaseUrl + "/messageService/updateUnreadMsg";
        String result = SecureHttpUtil.requestEncrypted(chat.context, url, params.toString());
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("result", result);
        Message msg = chat.handler.obtainMessage(3, jsonMap);
        chat.handler.sendMessage(msg);
    }
}
