package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * Sends a delete-friend request built from contact.selectedItem off the UI thread, then passes the
 * raw response to contact.handler as message what 4 with the string under "result".
 */
class DeleteFriendThread extends Thread {
    final Contact contact;

    DeleteFriendThread(Contact contact) {
        this.contact = contact;
    }

    public void run() {
        JSONObject data = new JSONObject();
        // selectedItem is read on this worker thread, so it must still hold the chosen friend when
        // run starts.
        data.put("id", contact.selectedItem.data.get("id"));
        data.put("selfId", contact.selectedItem.data.get("selfId"));
        data.put("friendId", contact.selectedItem.data.get("friendId"));

        String result = SecureHttpUtil.requestEncrypted(
                contact.context,
                AppConfig.apiBaseUrl + "/userFriendService/delFriend",
                data.toJSONString());

        Map msgMap = new HashMap();
        msgMap.put("result", result);
        Message msg = contact.handler.obtainMessage(4, msgMap);
        contact.handler.sendMessage(msg);
    }
}
