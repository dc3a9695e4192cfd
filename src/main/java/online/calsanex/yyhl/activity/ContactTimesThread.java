/*
 * Background call for the settings screen. It sends the given params map, as its toString text, to
 * the updateContactTimes service and posts the response string to the activity's handler as
 * message code 1 under "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class ContactTimesThread extends Thread {
    final Map params;
    final Setting activity;

    ContactTimesThread(Setting setting, Map map) {
        this.activity = setting;
        // The map is kept by reference and only read when run executes.
        this.params = map;
    }

    @Override
    public void run() {
        String result = SecureHttpUtil.requestEncrypted(this.activity.context,
                AppConfig.apiBaseUrl + "/userService/updateContactTimes", this.params.toString());
        Map<String, String> synSet = new HashMap<String, String>();
        synSet.put("result", result);
        Message msg = this.activity.handler.obtainMessage(1, synSet);
        this.activity.handler.sendMessage(msg);
    }
}
