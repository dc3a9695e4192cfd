package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * Loads the shown user's profile and interests. createBy is the viewer, so the reply can say
 * whether the viewer already follows this user. The reply reaches the handler as what 1 under
 * "result".
 */
class ShowUserLoadThread extends Thread {
    final ShowUser user;

    ShowUserLoadThread(ShowUser user) {
        this.user = user;
    }

    @Override
    public void run() {
        JSONObject params = new JSONObject();
        params.put("id", user.userId);
        params.put("createBy", AppConfig.userId);
        String result = SecureHttpUtil.requestEncrypted(user.context, AppConfig.apiBaseUrl + "/userService/loadUserAndInterest", params.toString());
        Map map = new HashMap();
        map.put("result", result);
        Message msg = user.handler.obtainMessage(1, map);
        user.handler.sendMessage(msg);
    }
}
