/*
 * Uploads the registration icon on a background thread. The registration JSON is sent encrypted to
 * the icon endpoint, with headFile attached only when useCachedFile is true. The response goes to
 * RegisterPhoneCode's handler as message 3, wrapped in a map under "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import app.device.ErrorLogger;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class IconUploadTask extends Thread {

    final RegisterPhoneCode registerPage;

    final boolean useCachedFile;

    IconUploadTask(RegisterPhoneCode registerPage, boolean useCachedFile) {
        this.registerPage = registerPage;
        this.useCachedFile = useCachedFile;
    }

    @Override
    public void run() {
        try {
            // When useCachedFile is false, the upload goes out with a null file.
            File uploadFile = null;
            if (this.useCachedFile) {
                uploadFile = this.registerPage.headFile;
            }
            String uploadUrl = AppConfig.apiBaseUrl + "/imageService/addIcon";
            String result = SecureHttpUtil.uploadEncrypted(uploadUrl, uploadFile, this.registerPage.registerJson.toString());

            Map resultMap = new HashMap();
            resultMap.put("result", result);
            Message msg = registerPage.handler.obtainMessage(3, resultMap);
            registerPage.handler.sendMessage(msg);
        } catch (Exception e) {
            ErrorLogger.logError(registerPage.context, e);
        }
    }
}
