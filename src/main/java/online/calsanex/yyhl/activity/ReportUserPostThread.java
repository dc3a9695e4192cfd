/*
 * Sends the report JSON built by ReportUser to reportUserService/add on a background thread. The
 * raw reply string is wrapped in a map and posted to ReportUser's handler. If the request throws,
 * the error goes to ErrorLogger and no message is sent, so the handler hears nothing about that
 * attempt.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.device.ErrorLogger;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * 提交举报信息, the reply goes out as what=1 under "result".
 */
class ReportUserPostThread extends Thread {
    final ReportUser user;
    final JSONObject json;

    ReportUserPostThread(ReportUser user, JSONObject json) {
        this.user = user;
        this.json = json;
    }

    @Override
    public void run() {
        try {
            String result = SecureHttpUtil.requestEncrypted(user.context, AppConfig.apiBaseUrl + "/reportUserService/add", json.toString());
            Map wrap = new HashMap();
            wrap.put("result", result);
            // obtainMessage sets what to 1 and the map as obj. sendMessage then delivers it on the
            // handler's own thread.
            Message msg = user.handler.obtainMessage(1, wrap);
            user.handler.sendMessage(msg);
        } catch (Exception e) {
            ErrorLogger.logError(user.context, e);
        }
    }
}
