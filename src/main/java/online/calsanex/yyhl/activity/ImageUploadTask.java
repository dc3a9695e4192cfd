/*
 * Uploads AttestCar's certificate file with its car info JSON on a background thread. The raw
 * response string, not a map, is posted to its handler as message 2.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import app.device.ErrorLogger;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class ImageUploadTask extends Thread {

    final AttestCar attestCar;

    ImageUploadTask(AttestCar attestCar) {
        this.attestCar = attestCar;
    }

    @Override
    public void run() {
        try {
            String uploadUrl = AppConfig.apiBaseUrl + "/imageService/uploadImage";
            String result = SecureHttpUtil.uploadEncrypted(uploadUrl, this.attestCar.certFile, this.attestCar.carInfo.toString());

            Message msg = attestCar.handler.obtainMessage(2, result);
            attestCar.handler.sendMessage(msg);
        } catch (Exception e) {
            ErrorLogger.logError(attestCar.context, e);
        }
    }
}
