/*
 * A ScrollView that forwards every scroll position change to one optional ZoomScrollViewAction,
 * after the base class has handled it.
 */
package me.xingchao.android.xbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 把滚动位置报告给action的ScrollView
 */
public class ZoomScrollView extends ScrollView {
	private ZoomScrollViewAction action;

	public ZoomScrollView(Context context) {
		super(context);
	}

	public ZoomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setZoomScrollViewAction(ZoomScrollViewAction action) {
		this.action = action;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (action != null) {
			// Called with the new and old offsets; a null action means changes are simply not
			// reported.
			action.onScrollChanged(l, t, oldl, oldt);
		}
	}

	public interface ZoomScrollViewAction {
		void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY);
	}
}
