package online.calsanex.yyhl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ImageLoader;
import app.device.StoragePaths;

/**
 * Image-load callback from Album. It writes the loaded bitmap at quality 100 into the "love"
 * folder under the storage root, then asks the media scanner to index that file.
 */
class SaveImageListener implements ImageLoader.ImageCallback {
    final Album activity;
    final String fileName;

    SaveImageListener(Album album, String fileName) {
        this.activity = album;
        this.fileName = fileName;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        try {
            String path = StoragePaths.imageDir() + "/love";
            ImageLoader.saveBitmap(bitmap, path, this.fileName, 100);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(new File(path, this.fileName));
            intent.setData(uri);
            this.activity.context.sendBroadcast(intent);
            AppUtil.showToast(this.activity.context, "已保存到:" + path);
        } catch (Exception e) {
            // Any failure in saving, scanning or showing the toast is logged, and the user
            // is told that saving failed.
            ErrorLogger.logError(e);
            AppUtil.showToast(this.activity.context, "保存失败");
        }
    }
}
