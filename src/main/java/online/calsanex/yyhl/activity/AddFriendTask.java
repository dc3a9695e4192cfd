/*
 * Runs off the main thread to send a friend request for friendId: it builds a JSON body, posts it
 * encrypted to the friend-add endpoint, and hands the raw response to the owning Contact's handler
 * as message 2, wrapped in a map under "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AddFriendTask extends Thread {

    final Contact contact;

    final String friendId;

    AddFriendTask(Contact contact, String friendId) {
        this.contact = contact;
        this.friendId = friendId;
    }

    @Override
    public void run() {
        JSONObject postJson = new JSONObject();
        // The new friend is filed in the group that Contact resolves from the name "陌生人", and chat
        // is always sent as 1.
        postJson.put("groupId", contact.getGroupIdByName("陌生人"));
        postJson.put("friendId", friendId);
        postJson.put("selfId", AppConfig.userId);
        postJson.put("chat", 1);
        String result = SecureHttpUtil.requestEncrypted(this.contact.context, AppConfig.apiBaseUrl + "/userFriendService/add", postJson.toString());
        Map resultMap = new HashMap();
        resultMap.put("result", result);
        Message msg = this.contact.handler.obtainMessage(2, resultMap);
        this.contact.handler.sendMessage(msg);
    }
}
