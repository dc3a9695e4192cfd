/*
 * Posts the package name and channel to the appService loadNew endpoint on a background thread.
 * The raw reply is wrapped under result and sent as handler message 2, where MessageHandler checks
 * it and compares its versionCode with the installed one.
 */
package online.calsanex.yyhl.service;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class VersionCheckThread extends Thread {
    final MainService service;
    final JSONObject params;

    VersionCheckThread(MainService service, JSONObject params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public void run() {
        String url = AppConfig.apiBaseUrl + "/appService/loadNew";
        String result = SecureHttpUtil.requestEncrypted(service.context,
                url, params.toJSONString());
        Map map = new HashMap();
        map.put("result", result);
        Message resultMsg = service.handler.obtainMessage(2, map);
        service.handler.sendMessage(resultMsg);
    }
}
