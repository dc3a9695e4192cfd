/*
 * Loads the current user's friend list on a background thread and hands the raw reply to the
 * Contact screen's handler. The request asks for enabled entries with user data, starting at
 * offset 0 and capped at 500. The reply string is wrapped in a map under "result" and posted as
 * message 1.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class ContactLoadThread extends Thread {

    final Contact contact;

    ContactLoadThread(Contact c) {
        contact = c;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        params.put("enabled", 1);
        params.put("offset", 0);
        params.put("limit", 500);
        params.put("loadUser", "true");
        params.put("userId", AppConfig.userId);
        String result = SecureHttpUtil.requestEncrypted(contact.context, AppConfig.apiBaseUrl + "/userFriendService/loadData", params.toJSONString());
        // The handler receives a map, not the bare string, so it has to read the "result" key.
        Map<String, Object> data = new HashMap<String, Object>();
        data.put("result", result);
        Message msg = contact.handler.obtainMessage(1, data);
        contact.handler.sendMessage(msg);
    }
}
