/*
 * Lists the users this user has visited in a swipe list. VisitorYouLoadThread starts on creation
 * and on each refresh while the list reports more pages. A long press stores the entry in
 * selectedItem and opens a delete popup; its delete button starts VisitorYouEditThread, and its
 * cancel button only hides the popup. Tapping an entry opens ShowUser with the entry as JSON.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import me.xingchao.android.xbase.activity.MyFragment;
import me.xingchao.android.xbase.widget.ItemMenuPopup;
import me.xingchao.android.xbase.widget.SwipeListView;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.adapter.UserListAdapter;

public class VisitorYou extends MyFragment implements View.OnClickListener, SwipeListView.ListRefreshListener, UserListAdapter.OnUserItemListener {

	SwipeListView swipeListView;
	Context context;
	private View rootView;
	UserListAdapter.UserViewHolder selectedItem;
	private ItemMenuPopup popupWindow;
	/**
	 * The same list object is shown by the UserListAdapter built in initViews.
	 */
	List visitorList = new ArrayList();

	@SuppressLint("HandlerLeak")
	Handler loadHandler = new VisitorYouHandler(this);

	/**
	 * Started from the popup's delete button, not from the list loading path.
	 */
	private void loadVisitors() {
		VisitorYouEditThread editThread = new VisitorYouEditThread(this);
		editThread.start();
	}

	private void initPopup() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams") LinearLayout delLayout = (LinearLayout) inflater.inflate(R.layout.win_del, null);
		LinearLayout delButton = delLayout.findViewById(R.id.del);
		LinearLayout cancelButton = delLayout.findViewById(R.id.cancel);
		delButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		popupWindow = new ItemMenuPopup(getActivity(), delLayout, AppUtil.screenWidth / 2, -2, true);
	}

	private void refreshIfReady() {
		// Stops once the list reports no more pages.
		if (!swipeListView.hasMore) {
			return;
		}
		VisitorYouLoadThread loadThread = new VisitorYouLoadThread(this);
		loadThread.start();
	}

	protected void initViews() {
		swipeListView = rootView.findViewById(R.id.swipe);
		swipeListView.setOnRefreshListener(this);
		UserListAdapter listAdapter = new UserListAdapter(this, visitorList);
		swipeListView.setAdp(listAdapter);
	}

	@Override
	public void onDestroy() {
		// popupWindow exists only after onCreateView has run.
		popupWindow.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.del) {
			popupWindow.hide();
			// selectedItem was set by onUserLongClick before the popup opened.
			loadVisitors();
		} else if (vid == R.id.cancel) {
			popupWindow.hide();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.visitor_you, container, false);
		context = getActivity();
		// initViews runs first because refreshIfReady reads swipeListView.hasMore.
		initViews();
		initPopup();
		refreshIfReady();
		return rootView;
	}

	@Override
	public void onUserClick(Map user) {
		AppUtil.startActivity(getActivity(), ShowUser.class, "json", JSON.toJSONString(user));
	}

	@Override
	public void onRefresh() {
		refreshIfReady();
	}

	@Override
	public void onUserLongClick(UserListAdapter.UserViewHolder item) {
		selectedItem = item;
		// Shown at the last touch point, moved down by half the status bar height.
		popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.START, (int) swipeListView.touchX, (int) swipeListView.touchY + AppUtil.statusBarHeight / 2);
	}
}
