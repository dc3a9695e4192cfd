/*
 * When the enlarged photo is tapped, shrinks ShowUser's photo pager to nothing toward the centre
 * of the thumbnail that opened it. HideOnAnimationEndListener acts when the animation ends.
 */
package online.calsanex.yyhl.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import app.device.AppUtil;
import uk.co.senab.photoview.PhotoViewAttacher;

class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

    final PhotoViewCallback owner;

    PhotoTapListener(PhotoViewCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onPhotoTap(View view, float x, float y) {
        Rect bounds = new Rect();
        // Example: bounds left 100 and top 500, a 200×200 thumbnail and a 60 px status bar give a
        // pivot of (200, 540).
        owner.thumbView.getGlobalVisibleRect(bounds);
        owner.user.photoPager.setPivotX(bounds.left + owner.thumbView.getWidth() / 2);
        owner.user.photoPager.setPivotY(bounds.top - AppUtil.statusBarHeight + owner.thumbView.getHeight() / 2);
        // 播放动画
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(owner.user.photoPager, "scaleX", 1f, 0f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(owner.user.photoPager, "scaleY", 1f, 0f);
        // Both axes scale from 1 to 0 together over 300 ms, decelerating.
        animatorSet.play(scaleX).with(scaleY);
        animatorSet.setDuration(300);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new HideOnAnimationEndListener(this));
        animatorSet.start();
    }
}
