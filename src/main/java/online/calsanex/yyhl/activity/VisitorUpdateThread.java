/*
 * Settings-screen background call that sends the given params map, as its toString text, to the
 * updateVisitor service. It posts the response string to the activity's handler as message code 2
 * under "result", apart from the contact times reply on code 1.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class VisitorUpdateThread extends Thread {
    final Map params;
    final Setting activity;

    VisitorUpdateThread(Setting setting, Map map) {
        this.activity = setting;
        this.params = map;
    }

    @Override
    public void run() {
        String result = SecureHttpUtil.requestEncrypted(this.activity.context,
                AppConfig.apiBaseUrl + "/userService/updateVisitor", this.params.toString());
        Map<String, String> synSet = new HashMap<String, String>();
        synSet.put("result", result);
        Message msg = this.activity.handler.obtainMessage(2, synSet);
        this.activity.handler.sendMessage(msg);
    }
}
