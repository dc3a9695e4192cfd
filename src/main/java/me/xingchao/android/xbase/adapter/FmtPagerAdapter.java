/*
 * Feeds a fragment pager from two parallel lists. Page i shows fragments.get(i) and, when titles
 * is not null, is titled titles.get(i).
 */
package me.xingchao.android.xbase.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 每页一个碎片,标题供TabLayout使用
 */
public class FmtPagerAdapter extends FragmentPagerAdapter {
	private final List<String> titles;
	private final List<Fragment> fragments;

	public FmtPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
		super(fm);
		this.titles = titles;
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		// The page count comes from fragments alone, so a non-null titles list needs at least as
		// many entries.
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles == null ? null : titles.get(position);
	}
}
