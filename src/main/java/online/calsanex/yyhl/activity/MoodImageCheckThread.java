/*
 * Thread that checks a chosen image for AddMood with the server. It fills the activity's shared
 * requestJson with the pending album id, the file's pixel size, cleaned name and extension, type
 * 5, album type 1, a SHA digest and the mood id from the extras. It posts that encrypted to
 * checkShaAndSave and sends the reply to the handler as message 2.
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

class MoodImageCheckThread extends Thread {
    final AddMood addMood;
    final File f;

    MoodImageCheckThread(AddMood addMood, File file) {
        this.addMood = addMood;
        this.f = file;
    }

    @Override
    public void run() {
        try {
            // With pendingName null, whatever albumId requestJson already holds is left in place.
            if (this.addMood.pendingName != null) {
                this.addMood.requestJson.put("albumId", this.addMood.pendingName);
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.f.getAbsolutePath(), opts);
            this.addMood.requestJson.put("width", opts.outWidth);
            this.addMood.requestJson.put("height", opts.outHeight);
            String name = this.f.getName().replaceAll("&", "");
            this.addMood.requestJson.put("oldName", name);
            // The extension is taken after the last dot with its case kept, so "x.JPG" sends
            // "JPG".
            this.addMood.requestJson.put("format", name.substring(name.lastIndexOf(".") + 1));
            this.addMood.requestJson.put("type", 5);
            this.addMood.requestJson.put("albumType", 1);
            this.addMood.requestJson.put("sha", FileSha.digest(this.f, 2));
            this.addMood.requestJson.put("moodId", this.addMood.extras.get("id").toString());
            String response = SecureHttpUtil.requestEncrypted(this.addMood.context, AppConfig.apiBaseUrl + "/imageService/checkShaAndSave", this.addMood.requestJson.toString());
            Map<String, String> msg = new HashMap<>();
            msg.put("result", response);
            Message msgObj = this.addMood.handler.obtainMessage(2, msg);
            this.addMood.handler.sendMessage(msgObj);
        } catch (Exception e) {
            ErrorLogger.logError(this.addMood.context, e);
            // Any failure, including a missing "id" extra, is logged and still sends message 2,
            // with null in place of the result map.
            this.addMood.handler.sendMessage(this.addMood.handler.obtainMessage(2, null));
        }
    }
}
