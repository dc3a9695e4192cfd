/*
 * Once the image loader calls back, RegisterDetail shows the photo again from its stored
 * photoPath.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;

import app.device.ImageLoader;

class RegisterBitmapCallback implements ImageLoader.ImageCallback {
    final RegisterDetail detail;

    RegisterBitmapCallback(RegisterDetail registerDetail) {
        this.detail = registerDetail;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        detail.showPhoto(detail.photoPath);
    }
}
