/*
 * Thread that describes one chosen image for Feedback and checks it with the server. It writes the
 * file's pixel size, ampersand-free name, extension, type 15, album type 10, a SHA digest and the
 * feedback id from the activity extras into the shared requestJson. It posts that encrypted to
 * checkShaAndSave and returns the reply to uiHandler as message 2.
 */
package online.calsanex.yyhl.activity;

import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.device.ErrorLogger;
import app.common.FileSha;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class FeedbackImageCheckThread extends Thread {
    final Feedback feedback;
    final File f;

    FeedbackImageCheckThread(Feedback feedback, File file) {
        this.feedback = feedback;
        this.f = file;
    }

    @Override
    public void run() {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.f.getAbsolutePath(), opts);
            this.feedback.requestJson.put("width", opts.outWidth);
            this.feedback.requestJson.put("height", opts.outHeight);
            // Ampersands are stripped before the name is sent, e.g. "a&b.png" becomes "ab.png".
            String name = this.f.getName().replaceAll("&", "");
            this.feedback.requestJson.put("oldName", name);
            this.feedback.requestJson.put("format", name.substring(name.lastIndexOf(".") + 1));
            this.feedback.requestJson.put("type", 15);
            this.feedback.requestJson.put("albumType", 10);
            this.feedback.requestJson.put("sha", FileSha.digest(this.f, 2));
            // A missing "id" extra throws here and ends in the catch branch.
            this.feedback.requestJson.put("feedbackId", this.feedback.extras.get("id").toString());
            String response = SecureHttpUtil.requestEncrypted(this.feedback.context, AppConfig.apiBaseUrl + "/imageService/checkShaAndSave", this.feedback.requestJson.toString());
            Map<String, String> msg = new HashMap<>();
            msg.put("result", response);
            Message msgObj = this.feedback.uiHandler.obtainMessage(2, msg);
            this.feedback.uiHandler.sendMessage(msgObj);
        } catch (Exception e) {
            ErrorLogger.logError(this.feedback.context, e);
            // Failure still sends message 2, but with a null obj instead of the result map, so the
            // receiver sees null.
            this.feedback.uiHandler.sendMessage(this.feedback.uiHandler.obtainMessage(2, null));
        }
    }
}
