/*
 * Shows the AttestCar preview once ImageLoader reports a loaded image, using the stored file name
 * rather than the bitmap it receives.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import app.device.ImageLoader;
import app.device.StoragePaths;

class AttestCarPhotoCallback implements ImageLoader.ImageCallback {

    final AttestCar car;

    /**
     * File name relative to the storage image directory, e.g. "a.jpg" is previewed as imageDir() +
     * "/a.jpg".
     */
    final String path;

    AttestCarPhotoCallback(AttestCar s, String p) {
        car = s;
        path = p;
    }

    @Override
    public void onLoaded(Bitmap bmp) {
        car.showPreview(StoragePaths.imageDir() + "/" + path);
    }
}
