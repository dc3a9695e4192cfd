/*
 * On a worker thread, uploads ReportUser.imageFile with the shared reportJson to the uploadImage
 * service. The reply is posted as message 3 to the report handler, wrapped under "result", and the
 * handler records the returned album.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import app.device.ErrorLogger;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * 上传举报图片线程
 */
class ReportUploadThread extends Thread {

    final ReportUser user;

    ReportUploadThread(ReportUser user) {
        this.user = user;
    }

    @Override
    public void run() {
        try {
            String url = AppConfig.apiBaseUrl + "/imageService/uploadImage";
            // Blocking call; reportJson carries whatever fields are already in it, such as those
            // ImageCheckThread sets for the image.
            String result = SecureHttpUtil.uploadEncrypted(url, user.imageFile, user.reportJson.toString());
            Map wrap = new HashMap();
            wrap.put("result", result);
            Message msg = user.handler.obtainMessage(3, wrap);
            user.handler.sendMessage(msg);
        } catch (Exception e) {
            // On failure the log is written and what=3 is sent with a null "result".
            ErrorLogger.logError(user.context, e);
            // In ReportResultHandler the null "result" makes toString throw, so its catch logs
            // again and closes the progress dialog.
            Map wrap = new HashMap();
            wrap.put("result", null);
            user.handler.sendMessage(user.handler.obtainMessage(3, wrap));
        }
    }
}
