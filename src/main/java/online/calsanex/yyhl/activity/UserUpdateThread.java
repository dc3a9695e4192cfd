/*
 * Saves the profile held in the static EditUser.userInfo off the main thread. An empty qq value is
 * replaced with -1, the whole map is sent as a string to /userService/update through
 * SecureHttpUtil.requestEncrypted, and the response is passed to the editor's handler as message
 * 2.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import app.common.ObjectUtil;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * 保存用户信息
 */
class UserUpdateThread extends Thread {

    final EditUser user;

    UserUpdateThread(EditUser user) {
        this.user = user;
    }

    @Override
    public void run() {
        if (ObjectUtil.isEmpty(EditUser.userInfo.get("qq"))) {
            EditUser.userInfo.put("qq", -1);
        }
        String params = EditUser.userInfo.toString();
        String url = AppConfig.apiBaseUrl + "/userService/update";
        String response = SecureHttpUtil.requestEncrypted(user.context, url, params);
        Message message = user.handler.obtainMessage(2, response);
        user.handler.sendMessage(message);
    }
}
