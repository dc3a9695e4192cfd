/*
 * Sends an upload-photo invitation off the main thread. The request puts the viewed user under
 * "tuserId", AppConfig.systemUserId under "fuserId" and the current user under "createBy", and
 * goes through the encrypted HTTP helper. The raw reply, wrapped under "result", reaches
 * ShowUser's handler as message code 6.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class PhotoInviteThread extends Thread {
    final ShowUser user;

    PhotoInviteThread(ShowUser showUser) {
        this.user = showUser;

    }

    @Override
    public void run() {
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("tuserId", this.user.userId);
        jSONObject.put("fuserId", AppConfig.systemUserId);
        jSONObject.put("createBy", AppConfig.userId);
        String reply = SecureHttpUtil.requestEncrypted(this.user.context, AppConfig.apiBaseUrl + "/messageService/inviteUploadPhoto", jSONObject.toString());
        HashMap data = new HashMap();
        data.put("result", reply);
        Message msg = this.user.handler.obtainMessage(6, data);
        this.user.handler.sendMessage(msg);
    }
}
