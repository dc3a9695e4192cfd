/*
 * Registers the registration head image with the image service on a background thread. It hashes
 * the file, reads its bounds, fills the page's registerJson with name, format, fixed type and crop
 * values, and posts the reply to the page handler as message 2. On any exception the error is
 * logged and the method returns without posting to the handler.
 */
package online.calsanex.yyhl.activity;

import android.graphics.BitmapFactory;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.device.ErrorLogger;
import app.common.FileSha;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class PhoneCodeImageUploadThread extends Thread {

    final RegisterPhoneCode page;

    PhoneCodeImageUploadThread(RegisterPhoneCode pc) {
        page = pc;
    }

    @Override
    public void run() {
        try {
            // The digest is taken first, so an unreadable file fails before registerJson is
            // touched.
            String sha = FileSha.digest(page.headFile, 2);

            // Read only the image bounds, without decoding pixels
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(page.headFile.getAbsolutePath(), options);
            // registerJson is created only when missing and then changed in place, so keys from
            // earlier steps on the page stay in the request.
            if (page.registerJson == null) {
                page.registerJson = new JSONObject();
            }
            page.registerJson.put("width", options.outWidth);
            page.registerJson.put("height", options.outHeight);

            // The format is the text after the last dot, e.g. "head.png" gives "png"; a name
            // without a dot yields the whole name.
            String oldName = page.headFile.getName().replaceAll("&", "");
            page.registerJson.put("oldName", oldName);
            page.registerJson.put("format", oldName.substring(oldName.lastIndexOf(".") + 1));

            page.registerJson.put("type", 1);
            page.registerJson.put("albumType", 1);
            page.registerJson.put("sha", sha);
            // The crop offsets and zoom size are fixed values sent for every upload.
            page.registerJson.put("xaxis", 0);
            page.registerJson.put("yaxis", 0);
            page.registerJson.put("zoomWidth", 150);
            page.registerJson.put("zoomHeight", 150);

            String result = SecureHttpUtil.requestEncrypted(page.context, AppConfig.apiBaseUrl + "/imageService/checkShaAndSave", page.registerJson.toString());
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("result", result);
            // The page handler also receives message 1 from PhoneCodeRequestThread, so this code
            // tells the two replies apart.
            Message msg = page.handler.obtainMessage(2, data);
            page.handler.sendMessage(msg);
        } catch (Exception e) {
            ErrorLogger.logError(page.context, e);
        }
    }
}
