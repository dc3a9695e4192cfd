/*
 * Background thread that uploads owner.currentFile with owner.tempParams to the image upload
 * service. It posts the raw reply string, not wrapped in a map, to the owner's handler as message
 * 2.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;
import app.device.ErrorLogger;

class UploadIdentityImageThread
        extends Thread {
    UploadIdentityImageThread(AttestIdentity attestIdentity) {
        this.owner = attestIdentity;
    }

    public void run() {
        try {
            Message msg = this.owner.handler.obtainMessage(2, SecureHttpUtil.uploadEncrypted(AppConfig.apiBaseUrl + "/imageService/uploadImage", this.owner.currentFile, this.owner.tempParams.toString()));
            this.owner.handler.sendMessage(msg);
        } catch (Exception exception) {
            // Errors are only logged; no message is posted.
            ErrorLogger.logError(this.owner.context, exception);
        }
    }

    final AttestIdentity owner;
}
