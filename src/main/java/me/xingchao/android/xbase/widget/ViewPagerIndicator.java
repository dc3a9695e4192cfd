/*
 * Fills a given LinearLayout with one dot per page, highlights the dot of the current page and
 * passes the page index on to an optional listener. The indicator must be registered as a page
 * change listener, for example through the widget ViewPager's setIndicator. Only onPageSelected
 * does any work; scroll progress is ignored.
 */
package me.xingchao.android.xbase.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import online.calsanex.yyhl.R;

/**
 * 页面圆点指示器:当前页的点高亮,并把页码转给监听者
 */
public class ViewPagerIndicator implements ViewPager.OnPageChangeListener {
	private final LinearLayout dotsLayout;
	private PageSelectedListener listener;

	public ViewPagerIndicator(Context context, LinearLayout dotsLayout, int count) {
		this.dotsLayout = dotsLayout;
		// 8dp in pixels; at density 2 each dot is 16px with 8px margins on both sides.
		int size = (int) (8 * context.getResources().getDisplayMetrics().density);
		// Existing children are cleared first, so the layout holds only dots and select can cast
		// every child to ImageView.
		dotsLayout.removeAllViews();
		for (int i = 0; i < count; i++) {
			ImageView dot = new ImageView(context);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.setMargins(size / 2, 0, size / 2, 0);
			dotsLayout.addView(dot, params);
		}
		// The first dot starts highlighted; with count 0 nothing is drawn.
		select(0);
	}

	public void setPageSelectedListener(PageSelectedListener listener) {
		this.listener = listener;
	}

	private void select(int position) {
		// A position outside 0..count-1 leaves every dot in the normal state.
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			((ImageView) dotsLayout.getChildAt(i)).setImageResource(i == position ? R.drawable.xbase_dot_selected : R.drawable.xbase_dot_normal);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public interface PageSelectedListener {
		void onPageSelected(int position);
	}
}
