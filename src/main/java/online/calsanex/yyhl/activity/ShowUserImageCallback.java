/*
 * Image-loader callback that puts the loaded bitmap into the ImageView it was created with, so
 * each ShowUser image request fills its own view.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.device.ImageLoader;

class ShowUserImageCallback implements ImageLoader.ImageCallback {
    final ShowUser showUser;
    final ImageView imageView;

    ShowUserImageCallback(ShowUser showUser, ImageView imageView) {
        this.showUser = showUser;
        this.imageView = imageView;
    }

    @Override
    public void onLoaded(Bitmap bitmap) {
        this.imageView.setImageBitmap(bitmap);
    }
}
