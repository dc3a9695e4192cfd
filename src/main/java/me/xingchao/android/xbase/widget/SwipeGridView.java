/*
 * Wraps a GridView and a footer row in a SwipeRefreshLayout to give pull-to-refresh and
 * load-on-scroll paging. Pulling resets page to 1 and asks the listener for data. Coming to rest
 * on the last item bumps page, shows a loading footer and asks the same listener, which reads page
 * to tell the two cases apart. The caller answers with setData, which rewrites the adapter's
 * dataList in place, updates hasMore from the result size, and clears the loading and refreshing
 * states. setAdp must come before setData or removeItem.
 */
package me.xingchao.android.xbase.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.xingchao.android.xbase.adapter.BaseListAdapter;

/**
 * 下拉刷新、滚到底部加载下一页的网格,用法同SwipeListView
 */
public class SwipeGridView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	/**
	 * The page to request next; these public fields are read and may be set by callers.
	 */
	public int page = 1;
	public int pageSize = 20;
	public boolean hasMore = true;

	private final GridView gridView;
	private final LinearLayout footerRow;
	private final ProgressBar footerProgress;
	private final TextView footerText;
	private BaseListAdapter adapter;
	private GridRefreshListener refreshListener;
	private boolean footerEnabled = true;
	private boolean loading;

	public SwipeGridView(Context context) {
		this(context, null);
	}

	public SwipeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		gridView = new GridView(context);
		gridView.setOnScrollListener(this);
		// Weight 1 with zero height lets the grid take all the space above the footer.
		content.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
		footerRow = new LinearLayout(context);
		footerRow.setGravity(Gravity.CENTER);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		footerRow.setPadding(pad, pad, pad, pad);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerRow.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setPadding(pad, 0, 0, 0);
		footerText.setTextColor(0xff999999);
		footerRow.addView(footerText);
		footerRow.setVisibility(View.GONE);
		content.addView(footerRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		addView(content, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The view handles its own refresh events and forwards them through GridRefreshListener.
		super.setOnRefreshListener(this);
	}

	// 网格在顶部时才能下拉刷新
	@Override
	public boolean canChildScrollUp() {
		// -1 asks whether the grid can scroll toward the top; the pull gesture starts only when it
		// cannot.
		return gridView.canScrollVertically(-1);
	}

	public void setOnRefreshListener(GridRefreshListener listener) {
		refreshListener = listener;
	}

	public GridView getGridView() {
		return gridView;
	}

	public void setAdp(BaseListAdapter adapter) {
		this.adapter = adapter;
		gridView.setAdapter(adapter);
	}

	// 用list替换适配器列表的内容(列表对象不变)
	public void setData(List list) {
		// Copying first lets list be the adapter's own dataList without clear emptying it.
		List items = new ArrayList(list);
		adapter.dataList.clear();
		adapter.dataList.addAll(items);
		adapter.notifyDataSetChanged();
		// A short page means the end. With pageSize 20, a result of 15 items sets hasMore to false
		// and stops further loads.
		hasMore = items.size() >= pageSize;
		// Hides the footer only after a scroll load, so a footer shown by setEmptyState stays.
		if (loading) {
			loading = false;
			footerRow.setVisibility(View.GONE);
		}
		setRefreshing(false);
	}

	// 删除第一条key的值等于value的数据
	public void removeItem(String key, String value) {
		List list = adapter.dataList;
		for (int i = 0; i < list.size(); i++) {
			// Items are read as Maps, and the value is compared through its toString.
			Object v = ((Map) list.get(i)).get(key);
			if (v != null && v.toString().equals(value)) {
				// Only the first match is removed, then the method returns.
				list.remove(i);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	public void setFooterEnabled(boolean enabled) {
		footerEnabled = enabled;
		if (!enabled) {
			footerRow.setVisibility(View.GONE);
		}
	}

	// 底部提示
	public void setEmptyState(int visibility, String text) {
		// Hides the spinner so the footer shows just the text.
		footerProgress.setVisibility(View.GONE);
		footerText.setText(text);
		footerRow.setVisibility(visibility);
	}

	@Override
	public void onRefresh() {
		page = 1;
		hasMore = true;
		loading = false;
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only when scrolling is idle, the footer is enabled, more pages remain, nothing is
		// loading or refreshing, the adapter holds items, and the last item is visible.
		if (scrollState != SCROLL_STATE_IDLE || !footerEnabled || !hasMore || loading || isRefreshing()
				|| adapter == null || adapter.getCount() == 0 || view.getLastVisiblePosition() < view.getCount() - 1) {
			return;
		}
		// 滚到底部:加载下一页
		loading = true;
		// loading, set just above, blocks further loads until setData or a refresh clears it; page
		// now names the page to fetch.
		page++;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("加载中...");
		footerRow.setVisibility(View.VISIBLE);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	public interface GridRefreshListener {
		void onRefresh();
	}
}
