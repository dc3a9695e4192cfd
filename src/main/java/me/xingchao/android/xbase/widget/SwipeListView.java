/*
 * Hosts a divider-free ListView inside a pull-to-refresh layout and adds a footer row that serves
 * either as a loading spinner or as a plain tip line. A pull-down (onRefresh) and an idle scroll
 * that reaches the footer (onScrollStateChanged) both end in the same ListRefreshListener, which
 * reads page to know what to fetch. The caller answers with addData, which appends the rows and
 * calls setHeaderRefreshing(false) to clear the loading flag and hide the footer. Until that
 * answer arrives, the loading flag blocks a second bottom load.
 */
package me.xingchao.android.xbase.widget;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import me.xingchao.android.xbase.adapter.BaseListAdapter;

/**
 * 下拉刷新、滚到底部加载下一页的列表。
 * 下拉时page回到1,加载下一页时page加1,然后都调用onRefresh;addData后按本页条数设置hasMore
 */
public class SwipeListView extends SwipeRefreshLayout implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener {
	// 当前页,从1开始
	public int page = 1;
	/**
	 * Only used in addData, where it is compared with the size of each delivered page.
	 */
	public int pageSize = 20;
	// 还有下一页
	public boolean hasMore = true;
	// 最后一次按下的屏幕位置
	public float touchX;
	public float touchY;
	// 收起头部前等待的毫秒数
	public int animDuration;

	private final ListView listView;
	private final LinearLayout footerRow;
	private final ProgressBar footerProgress;
	private final TextView footerText;
	/**
	 * Null until setAdp is called; addData and removeItem use it directly, so setAdp must come
	 * first.
	 */
	private BaseListAdapter adapter;
	private ListRefreshListener refreshListener;
	/**
	 * Turned off by setFooterEnabled(false), which also stops onScrollStateChanged from starting
	 * bottom loads.
	 */
	private boolean footerEnabled = true;
	/**
	 * Set when a bottom load starts and cleared by setHeaderRefreshing(false) or by a pull-down
	 * refresh.
	 */
	private boolean loading;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		listView.setDivider(null);
		listView.setDividerHeight(0);
		// The outer footer stays in the list permanently; showing or hiding only the inner row
		// avoids removing and re-adding a footer view.
		LinearLayout footer = new LinearLayout(context);
		footerRow = new LinearLayout(context);
		footerRow.setGravity(Gravity.CENTER);
		// 10dp in pixels, e.g. 20px at density 2.
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		footerRow.setPadding(pad, pad, pad, pad);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerRow.addView(footerProgress);
		footerText = new TextView(context);
		footerText.setPadding(pad, 0, 0, 0);
		footerText.setTextColor(0xff999999);
		footerRow.addView(footerText);
		footerRow.setVisibility(View.GONE);
		footer.addView(footerRow, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// The false flag makes the footer row unselectable.
		listView.addFooterView(footer, null, false);
		listView.setOnScrollListener(this);
		addView(listView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		// The base class reports to this object; callers register through the ListRefreshListener
		// overload, so both refresh paths update page and the flags here first.
		super.setOnRefreshListener(this);
	}

	public void setOnRefreshListener(ListRefreshListener listener) {
		refreshListener = listener;
	}

	public ListView getListView() {
		return listView;
	}

	public void setAdp(BaseListAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	public BaseListAdapter getAdp() {
		return adapter;
	}

	// 把一页数据加到适配器原有的列表后面
	public void addData(List list) {
		adapter.dataList.addAll(list);
		adapter.notifyDataSetChanged();
		// A short page ends paging. With pageSize 20, a page of 20 rows keeps hasMore true, while
		// a page of 13 rows (or an empty one) sets it false.
		hasMore = list.size() >= pageSize;
		// Stops the header spinner and also finishes any bottom load, so one call closes whichever
		// kind of refresh was running.
		setHeaderRefreshing(false);
	}

	// 删除第一条key的值等于value的数据
	public void removeItem(String key, String value) {
		List list = adapter.dataList;
		for (int i = 0; i < list.size(); i++) {
			// Every item must be a Map. Values are compared through toString, so a numeric id of 7
			// matches the value "7"; only the first match is removed, and no match leaves the list
			// untouched.
			Object v = ((Map) list.get(i)).get(key);
			if (v != null && v.toString().equals(value)) {
				list.remove(i);
				adapter.notifyDataSetChanged();
				return;
			}
		}
	}

	public void setHeaderRefreshing(boolean refreshing) {
		if (refreshing) {
			setRefreshing(true);
			return;
		}
		if (loading) {
			loading = false;
			footerRow.setVisibility(View.GONE);
		}
		if (animDuration > 0) {
			// With a delay set, the header is not stopped here; a HeaderStopTask is posted to run
			// animDuration milliseconds later.
			postDelayed(new HeaderStopTask(this), animDuration);
		} else {
			setRefreshing(false);
		}
	}

	// 允许滚到底部时加载下一页
	public void setFooterEnabled(boolean enabled) {
		footerEnabled = enabled;
		if (!enabled) {
			footerRow.setVisibility(View.GONE);
		}
	}

	// 底部提示
	public void setTip(int visibility, String text) {
		// The spinner is hidden every time, so a footer shown through setTip carries text only.
		footerProgress.setVisibility(View.GONE);
		footerText.setText(text);
		footerRow.setVisibility(visibility);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the press point is stored; later moves pass through unrecorded.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			touchX = ev.getRawX();
			touchY = ev.getRawY();
		}
		return super.dispatchTouchEvent(ev);
	}

	// 下拉刷新:从第1页开始
	@Override
	public void onRefresh() {
		page = 1;
		hasMore = true;
		// Dropping loading here means a bottom load interrupted by the pull-down cannot block
		// later ones.
		loading = false;
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads only after scrolling settles, with paging enabled, more pages left, no load or
		// pull refresh running, rows in the adapter, and the final position visible; with the
		// footer attached, that final position is the footer.
		if (scrollState != SCROLL_STATE_IDLE || !footerEnabled || !hasMore || loading || isRefreshing()
				|| adapter == null || adapter.getCount() == 0 || view.getLastVisiblePosition() < view.getCount() - 1) {
			return;
		}
		// 滚到底部:加载下一页
		loading = true;
		// page is advanced before the listener runs, so the listener reads the page it should
		// fetch.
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

	public interface ListRefreshListener {
		void onRefresh();
	}
}
