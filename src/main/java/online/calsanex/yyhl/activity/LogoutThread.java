/*
 * Sends the request body held in logout.params to userService/logout, off the UI thread. It wraps
 * the raw reply under "result" and posts it as message 1 to logout.handler, which closes the
 * screens on success.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class LogoutThread extends Thread {
    final Logout logout;

    LogoutThread(Logout logout) {
        this.logout = logout;
    }

    @Override
    public void run() {
        String url = AppConfig.apiBaseUrl + "/userService/logout";
        String result = SecureHttpUtil.requestEncrypted(logout.context, url, logout.params.toString());
        Map<String, String> jsonMap = new HashMap<>();
        jsonMap.put("result", result);
        Message msg = logout.handler.obtainMessage(1, jsonMap);
        logout.handler.sendMessage(msg);
    }
}
