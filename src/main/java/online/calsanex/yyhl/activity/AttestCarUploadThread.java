/*
 * Runs off the UI thread to register the AttestCar certificate image with the image service. It
 * fills the screen's shared carInfo object with size, name, format, fixed type fields and a file
 * digest, then posts the service's reply to the screen's handler as message 1. Both the success
 * and the failure path post that message, so the handler must accept a null payload.
 */
package online.calsanex.yyhl.activity;

import android.graphics.BitmapFactory;
import android.os.Message;

import app.device.ErrorLogger;
import app.common.FileSha;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AttestCarUploadThread extends Thread {

    final AttestCar car;

    AttestCarUploadThread(AttestCar c) {
        car = c;
    }

    @Override
    public void run() {
        try {
            // albumId is added only when an upload path is set; otherwise carInfo keeps whatever
            // value it already had.
            if (car.uploadPath != null) {
                car.carInfo.put("albumId", car.uploadPath);
            }

            // Read only the image bounds, without decoding pixels
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(car.certFile.getAbsolutePath(), options);
            car.carInfo.put("width", options.outWidth);
            car.carInfo.put("height", options.outHeight);

            // Ampersands are dropped from the name, and the format is the text after the last dot,
            // e.g. "cert.photo.JPG" gives "JPG"; with no dot, lastIndexOf returns -1 and the whole
            // name is used.
            String oldName = car.certFile.getName().replaceAll("&", "");
            car.carInfo.put("oldName", oldName);
            car.carInfo.put("format", oldName.substring(oldName.lastIndexOf(".") + 1));

            car.carInfo.put("type", 13);
            car.carInfo.put("albumType", 9);

            String sha = FileSha.digest(car.certFile, 2);
            car.carInfo.put("sha", sha);

            String result = SecureHttpUtil.requestEncrypted(car.context, AppConfig.apiBaseUrl + "/imageService/checkShaAndSave", car.carInfo.toString());
            Message msg = car.handler.obtainMessage(1, result);
            car.handler.sendMessage(msg);
        } catch (Exception e) {
            ErrorLogger.logError(car.context, e);
            // Any exception in reading, hashing or the request is logged, then message 1 is still
            // posted with a null payload.
            car.handler.sendMessage(car.handler.obtainMessage(1, null));
        }
    }
}
