/*
 * Runnable that shows the owning adapter's page-indicator dots for a list of images and highlights
 * one: the first size dots are shown disabled, the rest hidden, then the dot at index is enabled.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

import java.util.List;

class IndicatorUpdater implements Runnable {
    final int index;
    final List items;
    final CommentAdapter owner;

    IndicatorUpdater(CommentAdapter commentAdapter, List imageList, int i) {
        owner = commentAdapter;
        items = imageList;
        index = i;
    }

    @Override
    public void run() {
        owner.indicatorContainer.setVisibility(View.VISIBLE);
        int size = items.size();
        for (int i = 0; i < owner.dots.length; i++) {
            if (i < size) {
                owner.dots[i].setVisibility(View.VISIBLE);
                owner.dots[i].setEnabled(false);
            } else {
                owner.dots[i].setVisibility(View.GONE);
            }
        }
        // Assumes index lies within dots; e.g. 3 images, 5 dots and index 1 show dots 0 to 2, hide
        // 3 and 4, and leave only dot 1 enabled.
        owner.dots[index].setEnabled(true);
    }
}
