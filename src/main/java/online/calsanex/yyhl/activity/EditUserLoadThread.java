/*
 * Loads the current user and their interests off the main thread and posts the reply to the edit
 * screen's handler as message 1.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class EditUserLoadThread extends Thread {
    final EditUser user;
    EditUserLoadThread(EditUser user) {
        this.user = user;
    }
    public void run() {
        // The body is built by concatenation, so userId 42 gives {"id":42} with the id unquoted.
        String params = "{\"id\":" + AppConfig.userId + "}";
        String content = SecureHttpUtil.requestEncrypted(user.context, AppConfig.apiBaseUrl + "/userService/loadUserAndInterest", params);
        Message msg = user.handler.obtainMessage(1, content);
        user.handler.sendMessage(msg);
    }
}
