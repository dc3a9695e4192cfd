/*
 * Sends the interest screen's six selection lists as a JSON object to the updateInterests endpoint
 * off the main thread. It then posts the reply string to the screen's handler as message 2, where
 * EditInterestHandler copies the selections into its defaults.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class EditInterestSaveThread extends Thread {
    final EditInterest interest;
    EditInterestSaveThread(EditInterest interest) {
        this.interest = interest;
    }
    public void run() {
        JSONObject params = new JSONObject();
        params.put("label", interest.labelSelections);
        params.put("film", interest.filmSelections);
        params.put("music", interest.musicSelections);
        params.put("book", interest.bookSelections);
        params.put("delicacy", interest.delicacySelections);
        params.put("sport", interest.sportSelections);
        String content = SecureHttpUtil.requestEncrypted(interest.context, AppConfig.apiBaseUrl + "/userInterestService/updateInterests", params.toString());
        // The raw reply is posted unparsed; parsing and the result check happen on the handler's
        // thread.
        Message msg = interest.handler.obtainMessage(2, content);
        interest.handler.sendMessage(msg);
    }
}
