/*
 * Hides the photo pager of the screen reached through host.owner.user when the animation ends or
 * is cancelled. The pager therefore ends up gone in either case.
 */
package online.calsanex.yyhl.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideOnAnimationEndListener extends AnimatorListenerAdapter {
    final PhotoTapListener host;

    HideOnAnimationEndListener(PhotoTapListener listener) {
        super();
        host = listener;
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
        host.owner.user.photoPager.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animator)
    {
        host.owner.user.photoPager.setVisibility(View.GONE);
    }
}
