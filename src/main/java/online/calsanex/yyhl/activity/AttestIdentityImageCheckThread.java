/*
 * Thread that builds the image-check request for AttestIdentity and returns the server's reply to
 * its handler. It fills the shared tempParams map with the album id, the current file's pixel
 * size, cleaned name and extension, a type code picked from uploadIndex and a SHA digest. It then
 * sends the map encrypted to checkShaAndSave and delivers the response as message 1.
 */
package online.calsanex.yyhl.activity;

import android.graphics.BitmapFactory;
import android.os.Message;

import app.device.ErrorLogger;
import app.common.FileSha;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/////// 用户身份上传相关
class AttestIdentityImageCheckThread extends Thread {
    final AttestIdentity attestIdentity;

    AttestIdentityImageCheckThread(AttestIdentity attestIdentity) {
        this.attestIdentity = attestIdentity;
    }

    @Override
    public void run() {
        try {
            // tempParams is reused, so with a null tempPath any albumId it already holds is sent
            // unchanged.
            if (this.attestIdentity.tempPath != null) {
                this.attestIdentity.tempParams.put("albumId", this.attestIdentity.tempPath);
            }
            int imageType = 0;
            // uploadIndex 0, 1 and 2 map to type 3, 4 and 9; any other index leaves type at 0.
            switch(this.attestIdentity.uploadIndex) {
                case 0:
                    imageType = 3;
                    break;
                case 1:
                    imageType = 4;
                    break;
                case 2:
                    imageType = 9;
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Only the bounds are decoded, so no pixel memory is allocated; if decoding fails the
            // width and height come back as -1.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.attestIdentity.currentFile.getAbsolutePath(), opts);
            this.attestIdentity.tempParams.put("width", opts.outWidth);
            this.attestIdentity.tempParams.put("height", opts.outHeight);
            String name = this.attestIdentity.currentFile.getName().replaceAll("&", "");
            this.attestIdentity.tempParams.put("oldName", name);
            // Takes everything after the last dot: "a.b.jpg" gives "jpg", and a name with no dot
            // yields the whole name because -1 + 1 is 0.
            this.attestIdentity.tempParams.put("format", name.substring(name.lastIndexOf(".") + 1));
            this.attestIdentity.tempParams.put("type", imageType);
            this.attestIdentity.tempParams.put("albumType", 9);
            this.attestIdentity.tempParams.put("sha", FileSha.digest(this.attestIdentity.currentFile, 2));
            String response = SecureHttpUtil.requestEncrypted(this.attestIdentity.context, AppConfig.apiBaseUrl + "/imageService/checkShaAndSave", this.attestIdentity.tempParams.toString());
            // Unlike the feedback and mood threads, obj here is the bare response string, not a
            // map.
            Message msg = this.attestIdentity.handler.obtainMessage(1, response);
            this.attestIdentity.handler.sendMessage(msg);
        } catch (Exception e) {
            // On failure the log is written and message 1 goes without a reply, which ends the upload.
            ErrorLogger.logError(this.attestIdentity.context, e);
            this.attestIdentity.handler.sendMessage(this.attestIdentity.handler.obtainMessage(1, null));
        }
    }
}
