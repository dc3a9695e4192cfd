/*
 * Animation listener for the zoom-out started by PhotoTapZoomOut: it hides the owning
 * CommentAdapter's indicator container when the animation starts and takes zoomView out of layout
 * when it ends.
 */
package online.calsanex.yyhl.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimatorListener extends AnimatorListenerAdapter {
    final PhotoTapZoomOut source;

    HideAnimatorListener(PhotoTapZoomOut photoTapZoomOut) {
        source = photoTapZoomOut;
    }

    /**
     * Cancel and end both hide zoomView, so an interrupted zoom-out still leaves it gone.
     */
    @Override
    public void onAnimationCancel(Animator animator) {
        source.source.owner.zoomView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        source.source.owner.zoomView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        source.source.owner.indicatorContainer.setVisibility(View.GONE);
    }
}
