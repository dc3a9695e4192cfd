/*
 * On a background thread, fills the album's shared request parameters with the image's size, name,
 * format, type, digest and album id. It then asks the server to check the digest and save the
 * image, and posts the reply to the album's handler as message 3. Because the values are written
 * into the album's own jsonParams map, keys set by an earlier run stay in that map unless
 * overwritten.
 */
package online.calsanex.yyhl.activity;

import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.File;

import app.device.ErrorLogger;
import app.common.FileSha;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AlbumImageCheckTask extends Thread {
    final Album album;
    final File file;

    AlbumImageCheckTask(Album album, File file) {
        this.album = album;
        this.file = file;
    }

    @Override
    public void run() {
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // With bounds-only decoding, BitmapFactory fills outWidth and outHeight without
            // allocating pixels; a file it cannot decode leaves them at -1.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.file.getAbsolutePath(), opts);
            this.album.jsonParams.put("width", opts.outWidth);
            this.album.jsonParams.put("height", opts.outHeight);
            // For example, "a&b.jpg" becomes "ab.jpg" with format "jpg"; a name with no dot gives
            // lastIndexOf -1, so the whole name becomes the format.
            String safeName = this.file.getName().replaceAll("&", "");
            this.album.jsonParams.put("oldName", safeName);
            this.album.jsonParams.put("format", safeName.substring(safeName.lastIndexOf(".") + 1));
            this.album.jsonParams.put("type", 2);
            this.album.jsonParams.put("sha", FileSha.digest(this.file, 2));
            // A missing albumId in the user info makes toString throw, which sends the flow to the
            // catch below.
            this.album.jsonParams.put("albumId", AppConfig.userInfo.get("albumId").toString());
            String responseStr = SecureHttpUtil.requestEncrypted(this.album.context, AppConfig.apiBaseUrl + "/imageService/checkShaAndSave", this.album.jsonParams.toString());
            Message msg = this.album.handler.obtainMessage(3, responseStr);
            this.album.handler.sendMessage(msg);
        } catch (Exception error) {
            // On any failure the error is logged and message 3 goes without a reply, which ends the
            // upload.
            ErrorLogger.logError(this.album.context, error);
            this.album.handler.sendMessage(this.album.handler.obtainMessage(3, null));
        }
    }
}
