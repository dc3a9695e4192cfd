/*
 * Photo tap handler that closes the zoomed image: it scales the owning adapter's zoomView from
 * full size to zero over 300 ms, pivoting on the centre of the thumbnail container, while
 * HideAnimatorListener hides the indicators and then the view.
 */
package online.calsanex.yyhl.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.device.AppUtil;

import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapZoomOut implements PhotoViewAttacher.OnPhotoTapListener {
    final PhotoLoadCallback source;

    PhotoTapZoomOut(PhotoLoadCallback photoLoadCallback) {
        source = photoLoadCallback;
    }

    @Override
    public void onPhotoTap(View view, float f, float f2) {
        Rect rect = new Rect();
        source.container.getGlobalVisibleRect(rect);
        // Shrink the zoomed view back towards the tapped thumbnail
        source.owner.zoomView.setPivotX(rect.left + (source.container.getWidth() / 2));
        // Global coordinates include the status bar, so its height is subtracted; e.g. top 400,
        // status bar 60 and height 200 give pivot Y 440.
        source.owner.zoomView.setPivotY((rect.top - AppUtil.statusBarHeight) + (source.container.getHeight() / 2));
        AnimatorSet animatorSet = new AnimatorSet();
        // scaleX and scaleY run together so the image shrinks without changing its aspect ratio.
        animatorSet.play(ObjectAnimator.ofFloat(source.owner.zoomView, "scaleX", 1.0f, 0.0f)).with(ObjectAnimator.ofFloat(source.owner.zoomView, "scaleY", 1.0f, 0.0f));
        animatorSet.setDuration(300L);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new HideAnimatorListener(this));
        animatorSet.start();
    }
}
