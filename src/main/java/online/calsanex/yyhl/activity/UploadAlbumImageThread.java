/*
 * Background thread that uploads owner.imageFile together with owner.requestJson to the image
 * upload service. It posts the reply under "result" to AddMood's handler as message 3, where
 * AddMoodHandler reads the album id and continues the chain.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;
import app.device.ErrorLogger;

class UploadAlbumImageThread
        extends Thread {
    UploadAlbumImageThread(AddMood addMood) {
        this.owner = addMood;
    }

    public void run() {
        try {
            String response = SecureHttpUtil.uploadEncrypted(AppConfig.apiBaseUrl + "/imageService/uploadImage", this.owner.imageFile, this.owner.requestJson.toString());
            HashMap data = new HashMap();
            data.put("result", response);
            Message msg = this.owner.handler.obtainMessage(3, data);
            this.owner.handler.sendMessage(msg);
        } catch (Exception exception) {
            ErrorLogger.logError(this.owner.context, exception);
        }
    }

    final AddMood owner;
}
