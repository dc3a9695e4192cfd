/*
 * When the full-size image loads, shows it in photoView, attaches zoom handling, and registers a
 * tap listener that closes the viewer toward thumbView.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Bitmap;
import android.widget.ImageView;

import app.device.ImageLoader;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * 大图加载完成回调
 */
class PhotoViewCallback implements ImageLoader.ImageCallback {

    final ShowUser user;
    final ImageView photoView;
    /**
     * 用户点击的缩略图
     */
    final ImageView thumbView;

    PhotoViewCallback(ShowUser user, ImageView photoView, ImageView thumbView) {
        this.user = user;
        this.photoView = photoView;
        this.thumbView = thumbView;
    }


    @Override
    public void onLoaded(Bitmap bitmap) {
        photoView.setImageBitmap(bitmap);
        // The attacher is created after the bitmap is set and then updated, so it works from the
        // new image. The tap listener reads user and thumbView through this callback.
        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(photoView);
        photoViewAttacher.update();
        photoViewAttacher.setOnPhotoTapListener(new PhotoTapListener(this));
    }
}
