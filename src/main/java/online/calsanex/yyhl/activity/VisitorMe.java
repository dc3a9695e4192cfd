/*
 * Loads the visitor list through VisitorLoadThread and, when extraParams reports visitors, starts
 * VisitorStateThread. The threads receive this fragment, and loadHandler is a VisitorMeHandler
 * bound to it. renderVisitors fills the avatar strip and the summary text from visitorList and
 * visitorCount. A long press records the entry and opens a delete popup whose delete button starts
 * VisitorEditThread. When VipExplain returns with a changed VIP state, the VIP views and page size
 * are reset and the list reloads.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.ImageLoader;
import app.device.TextSpans;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyFragment;
import me.xingchao.android.xbase.widget.ItemMenuPopup;
import me.xingchao.android.xbase.widget.SwipeListView;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.adapter.UserListAdapter;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;

/**
 * Lists the user's visitors. Without AppConfig.isVip it shows only a three-entry preview, plus
 * VIP prompts and an avatar strip.
 */
public class VisitorMe extends MyFragment implements View.OnClickListener, SwipeListView.ListRefreshListener, UserListAdapter.OnUserItemListener {

	SwipeListView swipeListView;
	Context context;
	private View rootView;
	UserListAdapter.UserViewHolder selectedItem;
	private ItemMenuPopup popupWindow;
	private LinearLayout vipGuideLayout;
	private LinearLayout vipBannerLayout;
	private LinearLayout userBoxLayout;
	private ImageView noDataImage;
	private TextView descriptionText;
	/**
	 * Total visitor count read by renderVisitors; a value of 0 shows the empty state.
	 */
	int visitorCount;
	/**
	 * The same list object is given to UserListAdapter, and renderVisitors reads each entry's
	 * "user" map from it.
	 */
	List visitorList = new ArrayList();

	@SuppressLint("HandlerLeak")
	Handler loadHandler = new VisitorMeHandler(this);

	private void startDeleteThread() {
		VisitorEditThread deleteThread = new VisitorEditThread(this);
		deleteThread.start();
	}

	private void initPopup() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		@SuppressLint("InflateParams") LinearLayout deleteLayout = (LinearLayout) inflater.inflate(R.layout.win_del, null);
		LinearLayout deleteButton = deleteLayout.findViewById(R.id.del);
		LinearLayout cancelButton = deleteLayout.findViewById(R.id.cancel);
		deleteButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		popupWindow = new ItemMenuPopup(getActivity(), deleteLayout, AppUtil.screenWidth / 2, -2, true);
	}

	private void loadVisitors() {
		// Does nothing once the list reports no more pages.
		if (!swipeListView.hasMore) {
			return;
		}
		// Non-VIP users are held to page 1 with 3 entries, the preview; VIP users keep the current
		// page with 20 entries per page.
		swipeListView.page = AppConfig.isVip ? swipeListView.page : 1;
		swipeListView.pageSize = AppConfig.isVip ? 20 : 3;
		VisitorLoadThread loadThread = new VisitorLoadThread(this);
		loadThread.start();
	}

	final void renderVisitors() {
		// A zero count shows the empty image and message and skips the strip and summary.
		if (visitorCount == 0) {
			noDataImage.setVisibility(View.VISIBLE);
			descriptionText.setText("还没有访客来过哦!");
			return;
		}

		// Each avatar is a square a fifth of the screen wide; a 1080 px screen gives 216 px views,
		// and ImageLoader is asked for 226 px.
		int imageSize = AppUtil.screenWidth / 5;
		int targetSize = imageSize + 10;
		for (int sign = 0; sign < visitorList.size(); ++sign) {
			Map user = (Map) ((Map) visitorList.get(sign)).get("user");
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(imageSize, imageSize);
			layout.leftMargin = AppUtil.dp(10.0F);
			imageView.setLayoutParams(layout);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// The resource from AreaData.avatarRes is set before ImageLoader.display receives the
			// URL.
			imageView.setImageResource(AreaData.avatarRes(user));
			ImageLoader.display(imageView, AreaData.avatarUrl(user), targetSize, targetSize, 1);
			userBoxLayout.addView(imageView);
		}
		// render description
		int visitorNumber = visitorCount;
		// Sixty percent of the count, truncated: 12 visitors give 7.
		int sexSize = (int) (0.6 * visitorNumber);
		// A userKind of 1 selects "女" below; any other value selects "男".
		int sexPrefix = AppConfig.userKind == 1 ? 1 : 2;
		String displayText = "过去有 " + visitorCount + " 个人来看过你";
		// The second line appears only above 5 visitors.
		if (visitorCount > 5) {
			displayText += "\n"; displayText += "其中有 " + sexSize + " 个";
			displayText += sexPrefix == 1? "女" : "男"; displayText += "生很不错噢~";
		}
		SpannableString spanText = new SpannableString(displayText);
		// "过去有 " is 4 characters, so the count's digits start at index 4; for 12 they span 4 to 6
		// and are coloured red.
		spanText = TextSpans.colorText(spanText, 4, (visitorCount + "").length() + 4, 0xFFFF0000);
		if (visitorCount > 5) {
			// The number follows "中有 ", three characters after 中, so this is where sexSize's
			// digits begin.
			int tplen = displayText.indexOf("中") + 3;
			spanText = TextSpans.colorText(spanText, tplen, tplen + (sexSize + "").length(), 0xFFFF0000);
		}
		descriptionText.setText(spanText);
	}

	private void loadVisitorCount() {
		// Skips the count request when toInt on extraParams' "userVisitorNum" gives 0, which is
		// also the fallback passed to it.
		if (ObjectUtil.toInt(AppConfig.extraParams.get("userVisitorNum"), 0) == 0) {
			return;
		}
		VisitorStateThread stateThread = new VisitorStateThread(this);
		stateThread.start();
	}

	protected void initViews() {
		vipGuideLayout = rootView.findViewById(R.id.vipGuide);
		vipBannerLayout = rootView.findViewById(R.id.vipBanner);
		userBoxLayout = rootView.findViewById(R.id.userBox);
		noDataImage = rootView.findViewById(R.id.noDataImg);
		descriptionText = rootView.findViewById(R.id.userDescr);
		vipBannerLayout.setOnClickListener(this);
		swipeListView = rootView.findViewById(R.id.swipe);
		swipeListView.setOnRefreshListener(this);
		UserListAdapter listAdapter = new UserListAdapter(this, visitorList);
		swipeListView.setAdp(listAdapter);
		updateVipVisibility();
	}

	protected void updateVipVisibility() {
		// Uses the same 20-or-3 page size as loadVisitors, so the size is right before the first
		// load.
		swipeListView.pageSize = AppConfig.isVip ? 20 : 3;
		// 8 is View.GONE and 0 is View.VISIBLE, so the VIP guide, banner and avatar strip show
		// only for non-VIP users.
		vipGuideLayout.setVisibility(AppConfig.isVip ? 8 : 0);
		vipBannerLayout.setVisibility(AppConfig.isVip ? 8 : 0);
		userBoxLayout.setVisibility(AppConfig.isVip ? 8 : 0);
		// hide no-data image
		noDataImage.setVisibility(View.GONE);
	}

	@Override
	public void onDestroy() {
		// popupWindow is built in onCreateView, so this relies on the view having been created.
		popupWindow.dismiss();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		if (vid == R.id.vipBanner) {
			// Request code 888 is the one onActivityResult checks.
			AppUtil.startActivityForResult(this, VipExplain.class, 888);
		} else if (vid == R.id.del) {
			popupWindow.hide();
			// The popup only opens through onUserLongClick, which records selectedItem first.
			startDeleteThread();
		} else if (vid == R.id.cancel) {
			popupWindow.hide();
		}
	}

	@Override
	public void onUserClick(Map map) {
		// Passes the tapped entry's map to ShowUser as a JSON string under "json".
		AppUtil.startActivity(getActivity(), ShowUser.class, "json", JSON.toJSONString(map));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.visitor_me, container, false);
		context = getActivity();
		// Records the baseline for detecting a VIP change when VipExplain returns.
		lastVipState = AppConfig.isVip;
		// The views and popup are set up before loading, because loadVisitors reads swipeListView.
		initViews();
		initPopup();
		loadVisitors();
		loadVisitorCount();
		return rootView;
	}

	@Override
	public void onRefresh() {
		loadVisitors();
	}

	@Override
	public void onUserLongClick(UserListAdapter.UserViewHolder item) {
		selectedItem = item;
		// Opens at the last touch point, moved down by half the status bar height.
		popupWindow.showAtLocation(rootView, Gravity.TOP | Gravity.START, (int) swipeListView.touchX, (int) swipeListView.touchY + AppUtil.statusBarHeight / 2);
	}

	/**
	 * Compared and updated only in onCreateView and onActivityResult.
	 */
	private boolean lastVipState;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == 888) {
			boolean currentVipState = AppConfig.isVip;
			// Reloads only when the VIP state changed, so an unchanged return leaves the list as
			// it is.
			if (currentVipState != lastVipState) {
				lastVipState = currentVipState;
				updateVipVisibility();
				loadVisitors();
			}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}
}
