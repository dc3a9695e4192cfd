/*
 * Image-load callback that, once the bitmap arrives, ignores it and has the AttestHouse screen
 * preview the file at the image directory joined with the stored relative path.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import app.device.ImageLoader;
import app.device.StoragePaths;

class AttestHouseImageCallback implements ImageLoader.ImageCallback {
    final AttestHouse attestHouse;
    final String relativePath;

    AttestHouseImageCallback(AttestHouse attestHouse, String relativePath) {
        this.attestHouse = attestHouse;
        this.relativePath = relativePath;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        attestHouse.showPreview(StoragePaths.imageDir() + "/" + relativePath);
    }
}
