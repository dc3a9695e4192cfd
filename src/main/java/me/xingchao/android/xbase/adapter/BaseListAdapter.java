/*
 * Holds list items for a BaseAdapter. Subclasses supply getView, and count, item and id come from
 * the public dataList, which callers may edit in place before calling notifyDataSetChanged.
 */
package me.xingchao.android.xbase.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类,子类只需实现getView
 */
public abstract class BaseListAdapter extends BaseAdapter {
	// 列表数据,SwipeListView等直接在此列表上增删
	public List dataList = new ArrayList();

	public void setData(List list) {
		this.dataList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids shift when items are inserted or removed.
		return position;
	}
}
