/*
 * Builds the followers tab. A swipe list is paged by AppConfig.isVip: 20 rows for members, and a
 * fixed first page of 3 otherwise. For non-members, showFollowers also fills a row of avatars and
 * a highlighted summary from attentionCount. A long press stores the row in selectedItem and opens
 * a delete popup. Confirming starts AttentionEditThread. Loading and counting run on
 * AttentionLoadThread and AttentionStateThread, with AttentionMeHandler working on this fragment.
 * Returning from VipExplain with code 888 reapplies the layout if the flag changed.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
 * Tab listing people who follow the user. Without the AppConfig.isVip flag, only a preview list
 * and a row of avatars with a summary are shown.
 */
public class AttentionMe extends MyFragment implements View.OnClickListener,
		SwipeListView.ListRefreshListener, UserListAdapter.OnUserItemListener {
	private ItemMenuPopup popup;
	SwipeListView listView;
	/**
	 * Shared with UserListAdapter. showFollowers reads each entry's nested "user" map.
	 */
	List users = new ArrayList< Map>();
	private View rootView;
	Context context;
	UserListAdapter.UserViewHolder selectedItem;
	private LinearLayout vipGuide,vipBanner,userBox;
	int attentionCount;
	private TextView descrText;
	private boolean vipEnabled;
	private ImageView noDataImage;
	@SuppressLint("HandlerLeak")
	Handler handler = new AttentionMeHandler(this);
         //删除关注
	private void loadFollowers() {
		new AttentionEditThread(this).start();

	}
          //创建删除提示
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
       //获取关注列表
	private void refreshList() {
		
		if(!listView.hasMore)
		{
			return;
		}		
		// Members keep the current page at 20 rows. Everyone else is pinned to page 1 with 3 rows,
		// so refreshing never pages past the preview. Nothing loads once hasMore is false.
		listView.page = AppConfig.isVip? listView.page	: 1;
		listView.pageSize = AppConfig.isVip? 20	: 3;
		new AttentionLoadThread(this).start();

	}

	// 展示关注我的头像
	final void showFollowers() {
		// With no followers, shows the empty image and message and adds no avatars.
		if(attentionCount==0)
		{			
			noDataImage.setVisibility(View.VISIBLE);
			descrText.setText( "还没有关注的人哦!");
			return;
		}
		// Each avatar is a fifth of the screen wide and is requested 10 px larger: a 1080 px
		// screen gives 216 px views loaded at 226. The resource from AreaData.avatarRes is shown
		// until the load completes.
		int avWidth=AppUtil.screenWidth / 5;
		int w=avWidth+10;
		for (int i = 0; i <users.size(); i++) {
			Map user =(Map) ((Map) users.get(i)).get("user");
			ImageView avatar = new ImageView(context);
			LinearLayout.LayoutParams avParams = new LinearLayout.LayoutParams(
					avWidth, avWidth);
			avParams.leftMargin = AppUtil.dp(10.0F);
			avatar.setLayoutParams(avParams);

			avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
			avatar.setImageResource(AreaData.avatarRes(user));
			ImageLoader.display(avatar,AreaData.avatarUrl(user),w,w,1);
			
			
			userBox.addView(avatar);
		}
		// 60% of the count, truncated: 12 followers gives 7.
		int megCount=(int) (attentionCount* 0.6);
		String numDescr =  "过去有 " + attentionCount + " 个人关注过你" ;
		if(attentionCount>5)
		{
		numDescr +=  "\n其中有 " + megCount + " 个"
				+ (AppConfig.userKind==1?"女":"男")
				+ "生很不错噢~";
		}
		SpannableString styledText = new SpannableString(numDescr);
		// "过去有 " is four characters, so the count's digits start at index 4. For 12 the red span
		// is 4 to 6.
		styledText=TextSpans.colorText(styledText,  4,   (attentionCount+"").length() + 4,
				 Color.RED);
		if(attentionCount>5)
		{
		 // The first "中" is in "其中有 ", and the number starts 3 characters after it. The first line
		 // contains no "中".
		 int megStart = numDescr.indexOf("中")+3;
				 styledText=TextSpans.colorText(styledText,  megStart,
				megStart + (megCount+"").length(),
				Color.RED);
		}
		descrText.setText(styledText);
		
	}
	
	//查询关注和被关注的数量
	private void loadAttentionCount() {

		// Skips the count query when extraParams has no userAttentionNum, or it converts to 0.
		if(ObjectUtil.toInt(AppConfig.extraParams.get("userAttentionNum"), 0) == 0)
		{
			return;
		}
		new AttentionStateThread(this).start();
		

	}

	// 非会员只能查看部分关注的人
	protected void initViews() {
		vipGuide=(LinearLayout) rootView.findViewById(R.id.vipGuide);
		vipBanner=(LinearLayout) rootView.findViewById(R.id.vipBanner);
		userBox=(LinearLayout) rootView.findViewById(R.id.userBox);
		noDataImage=(ImageView) rootView.findViewById(R.id.noDataImg);
		descrText=(TextView) rootView.findViewById(R.id.userDescr);
		vipBanner.setOnClickListener(this);
		listView = (SwipeListView) rootView.findViewById(R.id.swipe);
		listView.setOnRefreshListener(this);
		UserListAdapter p = new UserListAdapter(this,
				users);
		listView.setAdp(p);
		updateVipVisibility();
	}
   protected void updateVipVisibility()
   {
	   	// The page size and guide visibility follow AppConfig.isVip. Call this again whenever
	   	// that flag may have changed.
	   	listView.pageSize = AppConfig.isVip? 20	: 3;
	   	
		vipGuide.setVisibility(AppConfig.isVip?View.GONE:View.VISIBLE);
		vipBanner.setVisibility(AppConfig.isVip?View.GONE:View.VISIBLE);	
		userBox.setVisibility(AppConfig.isVip?View.GONE:View.VISIBLE);	
		noDataImage.setVisibility(View.GONE);
		
   }
	
//关闭时释放资源
	@Override
	public void onDestroy() {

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
		case R.id.vipBanner:
			AppUtil.startActivityForResult(this, VipExplain.class, 888);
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
   //首次创建时
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.attention_me, container, false);
		context = getActivity();
		// Remembers the membership flag at creation so onActivityResult can detect a change.
		vipEnabled=AppConfig.isVip;
		initViews();
		createPopup();
		refreshList();
		loadAttentionCount();
		return rootView;
	}

	// 刷新列表
	@Override
	public void onRefresh() {
		refreshList();
	}

	// 长按后显示取消关注窗口
	@Override
	public void onUserLongClick(UserListAdapter.UserViewHolder holder) {
		selectedItem = holder;
		// The popup appears at the list's last touch point, lowered by half the screen height.
		popup.showAtLocation(rootView, Gravity.TOP | Gravity.START, (int) listView.touchX,
				(int) listView.touchY + AppUtil.screenHeight / 2);

	}
   @Override
	public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
		switch (requestCode) {
		// The list is rebuilt only when AppConfig.isVip differs from the value saved at
		// creation, so returning with no change reloads nothing.
		case 888:	
			// The list is only reloaded if hasMore is still true, because refreshList returns
			// early otherwise.
			boolean newState=AppConfig.isVip;
			
			if(newState!=vipEnabled)
			{
				vipEnabled=newState;
				updateVipVisibility();
				refreshList();
				
			}
		
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}


}
