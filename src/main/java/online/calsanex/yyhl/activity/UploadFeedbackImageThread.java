/*
 * Background thread that uploads owner.imageFile together with owner.requestJson to the image
 * upload service. It posts the reply under "result" to Feedback's uiHandler as message 3, which
 * FeedbackHandler treats as a cue to move on to the next image.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;
import app.device.ErrorLogger;

class UploadFeedbackImageThread
        extends Thread {
    UploadFeedbackImageThread(Feedback feedback) {
        this.owner = feedback;
    }

    public void run() {
        try {
            String response = SecureHttpUtil.uploadEncrypted(AppConfig.apiBaseUrl + "/imageService/uploadImage", this.owner.imageFile, this.owner.requestJson.toString());
            HashMap data = new HashMap();
            data.put("result", response);
            Message msg = this.owner.uiHandler.obtainMessage(3, data);
            this.owner.uiHandler.sendMessage(msg);
        } catch (Exception exception) {
            // On failure the error is only logged, and no message is posted for this image.
            ErrorLogger.logError(this.owner.context, exception);
        }
    }

    final Feedback owner;
}
