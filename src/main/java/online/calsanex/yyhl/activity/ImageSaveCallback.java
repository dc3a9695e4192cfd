/*
 * Image-load callback that ignores the loaded bitmap and sends the image file at
 * StoragePaths.imageDir() plus "/" plus the stored file name through Msg.sendImageFile.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import app.device.ImageLoader;
import app.device.StoragePaths;

class ImageSaveCallback implements ImageLoader.ImageCallback {

    final Msg msg;
    final String fileName;

    ImageSaveCallback(Msg msg, String fileName) {
        this.msg = msg;
        this.fileName = fileName;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        msg.sendImageFile(StoragePaths.imageDir() + "/" + fileName);
    }

}
