/*
 * A support ViewPager that can hand its page changes to a dot indicator.
 */
package me.xingchao.android.xbase.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可带圆点指示器的ViewPager
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 翻页时指示器跟着移动
	public void setIndicator(ViewPagerIndicator indicator) {
		// Each call adds another listener, so calling it twice makes the indicator receive every
		// event twice.
		addOnPageChangeListener(indicator);
	}
}
