/*
 * Runs off the main thread to post a follow request for the viewed user to the attention service,
 * with the current user as creator, through the encrypted HTTP helper. The raw reply goes into a
 * map under "result" and reaches the ShowUser handler as message code 4.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class FollowUserThread extends Thread {
    final ShowUser user;

    FollowUserThread(ShowUser showUser2) {
        this.user = showUser2;
    }

    @Override
    public void run() {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("userId", this.user.userId);
        jSONObject.put("createBy", AppConfig.userId);
        String reply = SecureHttpUtil.requestEncrypted(this.user.context, AppConfig.apiBaseUrl + "/userAttentionService/add", jSONObject.toString());
        HashMap data = new HashMap();
        data.put("result", reply);
        // Code 4 sets this reply apart from the other ShowUser threads here, which use 5 and 6.
        Message msg = this.user.handler.obtainMessage(4, data);
        this.user.handler.sendMessage(msg);
    }
}
