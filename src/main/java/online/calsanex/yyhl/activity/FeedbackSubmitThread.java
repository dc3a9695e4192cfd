/*
 * Thread that posts Feedback's requestJson, encrypted, to feedbackService/add and hands the
 * response to uiHandler as message 1 in a map under "result", the same shape
 * FeedbackImageCheckThread uses for message 2.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class FeedbackSubmitThread extends Thread {
    final Feedback feedback;

    FeedbackSubmitThread(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void run() {
        String response = SecureHttpUtil.requestEncrypted(this.feedback.context, AppConfig.apiBaseUrl + "/feedbackService/add", this.feedback.requestJson.toString());
        Map<String, String> msg = new HashMap<>();
        msg.put("result", response);
        Message msgObj = this.feedback.uiHandler.obtainMessage(1, msg);
        this.feedback.uiHandler.sendMessage(msgObj);
    }
}
