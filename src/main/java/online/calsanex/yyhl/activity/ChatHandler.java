/*
 * Applies server replies to the chat screen's conversation list on the UI thread. A reply rejected
 * by MainService.checkResult only stops the refresh spinner. Otherwise its "json" object drives
 * the update: code 1 replaces every conversation with its "friend" list, and code 2 drops the
 * conversation whose id it echoes. After any accepted reply the view is redrawn through
 * refreshView.
 */
package online.calsanex.yyhl.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Map;

import app.device.ErrorLogger;
import app.common.ListUtil;
import online.calsanex.yyhl.service.MainService;

class ChatHandler extends Handler {
    final Chat chat;

    ChatHandler(Chat chat) {
        this.chat = chat;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            Map jsonMap = (Map) msg.obj;
            String result = jsonMap.get("result").toString();
            Map json = JSON.parseObject(result);
            if (!MainService.instance.checkResult(chat.context, json)) {
                chat.swipeList.setHeaderRefreshing(false);
                return;
            }

            json = (Map) json.get("json");
            int position;
            switch (msg.what) {
                case 1:
                    chat.conversations.clear();
                    chat.conversations.addAll((List) json.get("friend"));
                    break;
                case 2:
                    // indexOf returns -1 when no conversation has that id, and then nothing is
                    // removed.
                    position = ListUtil.indexOf(chat.conversations, "id", json.get("id").toString());
                    if (position != -1) {
                        chat.conversations.remove(position);
                    }
                    break;
            }
            // This runs for every accepted reply, including code 3 from UnreadMsgUpdateThread,
            // which changes no data here but still triggers a redraw.
            chat.refreshView();
        } catch (Exception ex) {
            ErrorLogger.logError(chat.context, ex);
        }
    }
}
