/*
 * Runnable that ends the refreshing state of a SwipeRefreshLayout, for posting to run later.
 */
package me.xingchao.android.xbase.widget;

import android.support.v4.widget.SwipeRefreshLayout;

/**
 * 延时收起下拉刷新的头部
 */
class HeaderStopTask implements Runnable {
	private final SwipeRefreshLayout layout;

	HeaderStopTask(SwipeRefreshLayout layout) {
		this.layout = layout;
	}

	@Override
	public void run() {
		layout.setRefreshing(false);
	}
}
