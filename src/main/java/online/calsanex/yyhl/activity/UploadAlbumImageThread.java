package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;
import app.device.ErrorLogger;

/**
 * Uploads the mood's image file, with uploadParams as the encrypted payload.
 */
class UploadAlbumImageThread
        extends Thread {
    UploadAlbumImageThread(AddMood addMood) {
        this.owner = addMood;
    }

    public void run() {
        try {
            String doUploadFiles = SecureHttpUtil.uploadEncrypted(AppConfig.apiBaseUrl + "/imageService/uploadImage", this.owner.imageFile, this.owner.requestJson.toString());
            HashMap hashMap = new HashMap();
            hashMap.put("result", doUploadFiles);
            // what=3 is the upload-reply case in AddMoodHandler, which reads "result" from this
            // map.
            Message obtainMessage = this.owner.handler.obtainMessage(3, hashMap);
            this.owner.handler.sendMessage(obtainMessage);
        } catch (Exception exception) {
            // On failure nothing is posted, so the handler never runs for this upload.
            ErrorLogger.logError(this.owner.context, exception);
        }
    }

    final AddMood owner;
}
