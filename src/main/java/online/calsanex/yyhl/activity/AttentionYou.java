/*
 * Builds the tab listing people the user follows. It works like the followers tab but has no
 * membership gating. Rows load through AttentionYouLoadThread into the users list shared with
 * UserListAdapter, and AttentionYouHandler works on this fragment. A long press stores the row in
 * selectedItem and shows a popup at the touch point. Its delete row starts AttentionYouEditThread,
 * and cancel only hides it. A row click opens ShowUser with the user serialized as JSON.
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

public class AttentionYou extends MyFragment implements View.OnClickListener,
		SwipeListView.ListRefreshListener, UserListAdapter.OnUserItemListener {
	private ItemMenuPopup popup;
	SwipeListView listView;
	List users = new ArrayList< Map>();
	private View rootView;
	Context context;
	UserListAdapter.UserViewHolder selectedItem;

	@SuppressLint("HandlerLeak")
	Handler handler = new AttentionYouHandler(this);
	private void loadFollowers() {
		new AttentionYouEditThread(this).start();
	}
		
	private void createPopup() {

		LinearLayout window = (LinearLayout) ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.win_del, null);

		LinearLayout delView = (LinearLayout) window.findViewById(R.id.del);
		
		LinearLayout cancelView = (LinearLayout) window
				.findViewById(R.id.cancel);
		
		delView.setOnClickListener(this);
		cancelView.setOnClickListener(this);
		popup = new ItemMenuPopup(getActivity(), window,
				AppUtil.screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT, true);

	}
	private void refreshList() {

		// Once hasMore is false, both the first load and pull-to-refresh do nothing.
		if(!listView.hasMore)
		{
			return;
		}
		new AttentionYouLoadThread(this).start();
		
	}
  // 初始化列表
	protected void initViews() {
		listView = (SwipeListView) rootView.findViewById(R.id.swipe);
		listView.setOnRefreshListener(this);
		UserListAdapter p = new UserListAdapter(this,
				users);
		listView.setAdp(p);
	}

	@Override
	public void onDestroy() {

		// popup is created in onCreateView, so this assumes the view was built.
		popup.dismiss();
		super.onDestroy();
	}

	// 事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cancel:
			popup.hide();
			break;
		case R.id.del:
			popup.hide();		
			 loadFollowers();		
		
			break;

		default:
			break;
		}
	}

	// 点击后显示对应的用户信息
	@Override
	public void onUserClick(Map user) {
		AppUtil.startActivity(getActivity(), ShowUser.class,
				"json", JSON.toJSONString(user));
	}

	// 首次创建时
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.attention_you, container, false);
		context = getActivity();
		// context is set first because createPopup inflates through it, and listView must exist
		// before refreshList reads hasMore.
		initViews();
		createPopup();
		refreshList();
		return rootView;
	}

	// 刷新我关注的列表
	@Override
	public void onRefresh() {
		refreshList();		
	}

	// 长按后显示取消关注窗口
	@Override
	public void onUserLongClick(UserListAdapter.UserViewHolder holder) {
		selectedItem = holder;
		// The popup appears at the list's last touch coordinates, lowered by half the screen
		// height.
		popup.showAtLocation(rootView, Gravity.TOP | Gravity.START, (int) listView.touchX,
				(int) listView.touchY + AppUtil.screenHeight / 2);

	}



}
