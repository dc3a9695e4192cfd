/*
 * Background thread that asks the mood edit service to set the selected mood's "enabled" to 2. It
 * then hands the reply and the item to ShowUserMood's handler as message 5. The map carries "itm"
 * next to "result", so the handler gets the item that was captured before the request was sent.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class EditMoodThread
        extends Thread {
    EditMoodThread(MoodHideClick moodHideClick) {
        this.owner = moodHideClick;
    }

    public void run() {
        JSONObject object = new JSONObject();
        // The item and its id are read when the thread runs, not when it is created.
        Object itm = this.owner.owner.selectedItem;
        // A null selectedItem or a missing "id" throws here on the worker thread, and then no
        // message is sent.
        object.put("id", this.owner.owner.selectedItem.data.get("id").toString());
        object.put("enabled", 2);
        String response = SecureHttpUtil.requestEncrypted(this.owner.owner.context, AppConfig.apiBaseUrl + "/moodService/edit", object.toString());
        HashMap map = new HashMap();
        map.put("itm", itm);
        map.put("result", response);
        Message msg = this.owner.owner.handler.obtainMessage(5, map);
        this.owner.owner.handler.sendMessage(msg);
    }

    final MoodHideClick owner;
}
