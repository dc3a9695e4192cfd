/*
 * Image-load callback for the zoomed view: once the bitmap arrives it goes into the target
 * ImageView, a PhotoViewAttacher adds pinch and pan zoom, and a tap hands off to PhotoTapZoomOut,
 * which shrinks the view towards container.
 */
package online.calsanex.yyhl.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import app.device.ImageLoader;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoLoadCallback implements ImageLoader.ImageCallback {
    final ImageView imageView;
    final CommentAdapter owner;
    final View container;

    PhotoLoadCallback(CommentAdapter commentAdapter, ImageView targetView, View view) {
        owner = commentAdapter;
        imageView = targetView;
        container = view;
    }

    @Override // app.device.ImageLoader.ImageCallback
    public void onLoaded(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(imageView);
        // update() makes the attacher pick up the size of the bitmap set just above.
        photoViewAttacher.update();
        photoViewAttacher.setOnPhotoTapListener(new PhotoTapZoomOut(this));
    }
}
