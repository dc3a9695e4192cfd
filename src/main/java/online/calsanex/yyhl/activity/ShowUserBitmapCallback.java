/*
 * When the image finishes loading, uses the bitmap both as the pay dialog's window background and
 * as the icon view's image on the ShowUser screen.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import app.device.ImageLoader;

class ShowUserBitmapCallback implements ImageLoader.ImageCallback {
    final ShowUser user;
    ShowUserBitmapCallback(ShowUser user) {
        this.user = user;
    }
    public void onLoaded(Bitmap bitmap) {
        user.payDialog.getWindow().setBackgroundDrawable(new BitmapDrawable(user.getApplicationContext().getResources(), bitmap));
        user.iconView.setImageBitmap(bitmap);
    }
}
