/*
 * Pages through a fixed list of ready-made views. Each page's key is the view object itself, which
 * is added to the container when instantiated and removed when destroyed. Titles are optional and
 * parallel to the views.
 */
package me.xingchao.android.xbase.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 每页一个View
 */
public class ViewPagerAdapter extends PagerAdapter {
	private final List<String> titles;
	private final List<View> views;

	public ViewPagerAdapter(List<String> titles, List<View> views) {
		this.titles = titles;
		this.views = views;
	}

	public List<View> getViews() {
		return views;
	}

	// 设置所有页面的背景色
	public void setBackgroundColor(int color) {
		for (View view : views) {
			view.setBackgroundColor(color);
		}
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view as its key, so matching is by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// A view can have only one parent, so one still attached elsewhere is detached before
		// being added here.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles == null ? null : titles.get(position);
	}
}
