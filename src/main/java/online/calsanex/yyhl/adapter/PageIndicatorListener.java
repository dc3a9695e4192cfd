/*
 * Keeps the owning adapter's indicator dots in step with the pager: on each page selection it
 * disables the dot at currentIndex, stores the new page, and enables that dot.
 */
package online.calsanex.yyhl.adapter;

import android.support.v4.view.ViewPager;

class PageIndicatorListener implements ViewPager.OnPageChangeListener {
    final CommentAdapter owner;

    PageIndicatorListener(CommentAdapter commentAdapter) {
        owner = commentAdapter;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void onPageScrolled(int i, float f, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        owner.dots[owner.currentIndex].setEnabled(false);
        owner.currentIndex = i;
        owner.dots[owner.currentIndex].setEnabled(true);
    }
}
