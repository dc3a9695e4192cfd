/*
 * Records a visit to the viewed user off the main thread, posting its id with the current user as
 * creator to the visitor service through the encrypted HTTP helper. The raw reply, wrapped under
 * "result", reaches ShowUser's handler as message code 5.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class VisitorAddThread extends Thread {
    final ShowUser user;

    VisitorAddThread(ShowUser showUser) {
        this.user = showUser;
    }

    @Override
    public void run() {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("userId", this.user.userId);
        jSONObject.put("createBy", AppConfig.userId);
        String reply = SecureHttpUtil.requestEncrypted(this.user.context, AppConfig.apiBaseUrl + "/userVisitorService/add", jSONObject.toString());
        HashMap data = new HashMap();
        data.put("result", reply);
        Message msg = this.user.handler.obtainMessage(5, data);
        this.user.handler.sendMessage(msg);
    }
}
