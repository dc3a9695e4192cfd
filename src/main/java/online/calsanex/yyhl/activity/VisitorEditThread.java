/*
 * Updates the selected visitor entry in the background. It sends that entry's "id" with "enabled"
 * "2" to the visitor edit service and posts the response string to the activity's loadHandler as
 * message code 2 under "result", so the reply is handled on that handler's thread.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class VisitorEditThread extends Thread {
    final VisitorMe activity;

    VisitorEditThread(VisitorMe visitorMe) {
        this.activity = visitorMe;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        json.put("id", this.activity.selectedItem.userItem.get("id"));
        json.put("enabled", "2");
        String result = SecureHttpUtil.requestEncrypted(this.activity.context, AppConfig.apiBaseUrl
                + "/userVisitorService/edit", json.toString());
        Map<String, String> synSet = new HashMap<String, String>();
        synSet.put("result", result);
        Message msg = this.activity.loadHandler.obtainMessage(2, synSet);
        this.activity.loadHandler.sendMessage(msg);
    }
}
