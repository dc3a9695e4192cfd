/*
 * Image callback that writes a loaded bitmap into the love folder under the app image directory at
 * quality 100. It then broadcasts a media-scan request for that file so the gallery picks it up,
 * and shows a toast with the outcome.
 */
package online.calsanex.yyhl.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import java.io.File;

import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ImageLoader;
import app.device.StoragePaths;

class SaveBitmapCallback implements ImageLoader.ImageCallback {

    final Msg msg;
    final String fileName;

    SaveBitmapCallback(Msg msg, String fileName) {
        this.msg = msg;
        this.fileName = fileName;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        try {
            String albumPath = StoragePaths.imageDir() + "/love";
            // If saving throws, the broadcast and the success toast are skipped.
            ImageLoader.saveBitmap(bitmap, albumPath, fileName, 100);

            // 通知图库更新
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The scan broadcast points at the saved file.
            Uri uri = Uri.fromFile(new File(albumPath, fileName));
            intent.setData(uri);
            msg.context.sendBroadcast(intent);

            AppUtil.showToast(msg.context, "已保存到相册");
        } catch (Exception e) {
            // On failure the error is logged and the user is told that saving failed.
            ErrorLogger.logError(e);
            AppUtil.showToast(msg.context, "保存失败");
        }
    }

}
