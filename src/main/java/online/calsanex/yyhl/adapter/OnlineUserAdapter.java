/*
 * Builds the rows of the online users list entirely in code: a rounded avatar on the left, the
 * nickname with optional identity and VIP badges, a location line, and a line of coloured chips
 * for age, height, degree and job. Sizes that depend on screen width or dp are computed once in
 * the constructor and reused by every getView call. A new row is built only when no view is
 * offered for reuse; otherwise the holder stored in the view tag is rebound to the current map.
 * Each bind sets text and visibility, lays out the optional badges and chips in a right-of chain,
 * then attaches a click handler.
 */
package online.calsanex.yyhl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ImageLoader;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.adapter.BaseListAdapter;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.activity.Online;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;
import online.calsanex.yyhl.widget.RoundImageView;

public class OnlineUserAdapter extends BaseListAdapter {

	private  Context context;
	/**
	 * Set from the Online screen passed to the constructor, which must implement
	 * OnUserSelectListener.
	 */
	OnUserSelectListener listener;
	
	public OnlineUserAdapter(Online online, List users) {
		this.listener = online;
		this.context = online.getActivity();
		this.dataList = users;
		nameBgColor = ContextCompat.getColor(context, R.color.name_bg);
		// The avatar side is 27% of the screen width, cut to an int: 1080 px gives 291 (from
		// 291.6), and the image is loaded at 301 px.
		avatarSize = (int)(AppUtil.screenWidth * 0.27);
		photoSize = (int)(avatarSize + 10);
		padding = AppUtil.dp(10);
		smallPadding = AppUtil.dp(5);
		
		// tagWidth sizes only the age chip; the height, degree and job chips get their own widths
		// at bind time.
		tagWidth = AppUtil.dp(40);
		tagHeight = AppUtil.dp(18);
		iconWidth = AppUtil.dp(21);
        topMargin = AppUtil.dp(16);
	}
	
	/**
	 * These are filled in by the constructor even though they are declared below it; getView reads
	 * them on every call.
	 */
	private int nameBgColor;
	private int avatarSize;
	private int photoSize;
	private int padding;
	private int smallPadding;
	private int tagWidth;
	private int tagHeight;
	private int iconWidth;
	private int topMargin;
	/**
	 * 获取视图
	 */
	public View getView(int position, View view, ViewGroup viewGroup) {
		try{
			
			
			// Each entry is a user Map read by key. Any exception during build or bind is caught
			// and logged, and the view as it stands is returned.
			Map rowItem = (Map) this.dataList.get(position);
			
			OnlineViewHolder viewHolder = null;
			// Row views are built only when the list has none to recycle. Every child id comes
			// from AppUtil.generateId, so the RelativeLayout rules below can refer to it.
			if(view == null) {
				viewHolder = new OnlineViewHolder();
				viewHolder.item = rowItem;

				viewHolder.layout = new RelativeLayout(context);
				viewHolder.layout.setId(AppUtil.generateId());
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				viewHolder.layout.setLayoutParams(lp);
                viewHolder.layout.setBackgroundColor(Color.WHITE);
				viewHolder.layout.setPadding(padding, padding, padding, padding);

				viewHolder.avatar = new RoundImageView(context);
				viewHolder.avatar.setId(AppUtil.generateId());
				viewHolder.avatar.setAngle(AppConfig.spacing);
				LayoutParams rlp = new LayoutParams(
						avatarSize, 
						avatarSize);
				rlp.rightMargin = padding;
				viewHolder.avatar.setLayoutParams(rlp);
				viewHolder.avatar.setScaleType(ScaleType.CENTER_CROP);
				viewHolder.layout.addView(viewHolder.avatar);
				
				//　姓名
				viewHolder.nickname = new TextView(context);
				viewHolder.nickname.setId(AppUtil.generateId());
				viewHolder.nickname.setTextColor(Color.GRAY);
				rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The nickname sits right of the avatar at the top; its badges are chained to the
				// right of it at bind time.
				rlp.addRule(RelativeLayout.RIGHT_OF, viewHolder.avatar.getId());
				viewHolder.nickname.setLayoutParams(rlp);
				viewHolder.nickname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				viewHolder.nickname.setTextColor(ContextCompat.getColor(context, R.color.black_normal));
				viewHolder.nickname.setGravity(Gravity.LEFT);
				viewHolder.nickname.setBackgroundColor(ContextCompat.getColor(context, R.color.transparent_bg));
				viewHolder.layout.addView(viewHolder.nickname);

				// 认证user
				int wh = AppUtil.dp(21);
				int hh = AppUtil.dp(18);
				viewHolder.identityIcon = new ImageView(context);
				viewHolder.identityIcon.setId(AppUtil.generateId());
				rlp = new LayoutParams(wh, hh);
				rlp.topMargin = AppUtil.dp(3);
				rlp.leftMargin = AppUtil.dp(5);
				viewHolder.identityIcon.setLayoutParams(rlp);
				viewHolder.identityIcon.setImageResource(R.drawable.identity_blue);
				viewHolder.layout.addView(viewHolder.identityIcon);
				
				//VIP 会员
				viewHolder.vipIcon = new ImageView(context);
				viewHolder.vipIcon.setId(AppUtil.generateId());
				rlp = new LayoutParams(hh, hh);
				rlp.topMargin = AppUtil.dp(3);
				rlp.leftMargin = AppUtil.dp(5);
				viewHolder.vipIcon.setLayoutParams(rlp);
				viewHolder.vipIcon.setImageResource(R.drawable.vip_crown_red);
				viewHolder.layout.addView(viewHolder.vipIcon);
				
				//　地址图标
				viewHolder.locationIcon = new ImageView(context);
				viewHolder.locationIcon.setId(AppUtil.generateId());
				int adw = AppUtil.dp(21);
				rlp = new LayoutParams(adw, adw);
				// The location icon and text form the second line, below the nickname and right of
				// the avatar, each with topMargin above it.
				rlp.addRule(RelativeLayout.BELOW, viewHolder.nickname.getId());
				rlp.addRule(RelativeLayout.RIGHT_OF, viewHolder.avatar.getId());
				rlp.topMargin = topMargin;
				viewHolder.locationIcon.setLayoutParams(rlp);
				viewHolder.locationIcon.setImageResource(R.drawable.map_square);
				viewHolder.layout.addView(viewHolder.locationIcon);
				
				// 地址
				viewHolder.location = new TextView(context);
				viewHolder.location.setId(AppUtil.generateId());
				rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, adw);
				rlp.addRule(RelativeLayout.BELOW, viewHolder.nickname.getId());
				rlp.addRule(RelativeLayout.RIGHT_OF, viewHolder.locationIcon.getId());
				rlp.topMargin = topMargin;
				viewHolder.location.setLayoutParams(rlp);
				int pd = AppUtil.dp(2);
				viewHolder.location.setPadding(pd, pd, pd, pd);
				viewHolder.location.setBackgroundColor(nameBgColor);
				viewHolder.location.setTextColor(AppConfig.nameColor);
				viewHolder.location.setGravity(Gravity.CENTER);
				viewHolder.location.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				viewHolder.layout.addView(viewHolder.location);
				
				// 年龄和性别
				viewHolder.age = new TextView(context);
				viewHolder.age.setId(AppUtil.generateId());
				viewHolder.age.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				viewHolder.age.setTextColor(Color.WHITE);
				viewHolder.age.setBackgroundResource(R.drawable.corners_purple_normal);
				viewHolder.age.setGravity(Gravity.CENTER);
				// The age chip starts the chip line below the location icon. Height, degree and
				// job get their layout params only when bound, since their left neighbour depends
				// on which chips are present.
				rlp = new LayoutParams(tagWidth, tagHeight);
				rlp.addRule(RelativeLayout.BELOW, viewHolder.locationIcon.getId());
				rlp.addRule(RelativeLayout.RIGHT_OF, viewHolder.avatar.getId());
				rlp.topMargin = topMargin;
				viewHolder.age.setLayoutParams(rlp);
				viewHolder.layout.addView(viewHolder.age);
				
				// 身高
				viewHolder.height = new TextView(context);
				viewHolder.height.setId(AppUtil.generateId());
				viewHolder.height.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				viewHolder.height.setTextColor(Color.WHITE);
				viewHolder.height.setBackgroundResource(R.drawable.corners_pink_normal);
				viewHolder.height.setGravity(Gravity.CENTER);
				viewHolder.layout.addView(viewHolder.height);
				
				
				// 学历
				viewHolder.degree = new TextView(context);
				viewHolder.degree.setId(AppUtil.generateId());
				viewHolder.degree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				viewHolder.degree.setTextColor(Color.WHITE);
				viewHolder.degree.setBackgroundResource(R.drawable.corners_orange_normal);
				viewHolder.degree.setGravity(Gravity.CENTER);
				viewHolder.layout.addView(viewHolder.degree);
				
				
				// 职业
				viewHolder.job = new TextView(context);
				viewHolder.job.setId(AppUtil.generateId());
				viewHolder.job.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
				viewHolder.job.setTextColor(Color.WHITE);
				viewHolder.job.setBackgroundResource(R.drawable.corners_blue_normal);
				viewHolder.job.setGravity(Gravity.CENTER);
				viewHolder.layout.addView(viewHolder.job);
                
				view = viewHolder.layout;
				view.setTag(viewHolder);
				
			}else {
				viewHolder = (OnlineViewHolder) view.getTag();
			}
			// Re-pointed on every bind because a recycled holder still carries the previous row's
			// map.
			viewHolder.item = rowItem;
			
			//设置图片
			viewHolder.avatar.setImageResource(AreaData.avatarRes(rowItem));
			ImageLoader.display(viewHolder.avatar, AreaData.avatarUrl(rowItem), photoSize, photoSize, 1);
			
			// nickname
			String nick = rowItem.get("nickname").toString();
			// Nicknames are cut to their first five chars, so "abcdefg" shows as "abcde".
			if(nick.length() > 5){
				nick = nick.substring(0, 5);
			}
			viewHolder.nickname.setText(nick);
			
			// 会员颜色
			int vip = ObjectUtil.toInt(rowItem.get("vip"), 1);
			if(vip > 1){
	    		viewHolder.nickname.setTextColor(Color.RED);
			}else{
				viewHolder.nickname.setTextColor(ContextCompat.getColor(context, R.color.black5));
			}

			//年龄
			viewHolder.age.setText(AreaData.formatAge(rowItem.get("birthday")) + "岁");
			// Sex 1 gives the age chip a blue background and any other value gives purple. The
			// background is set either way because a recycled row keeps its last one.
			if(ObjectUtil.toInt(rowItem.get("sex")) == 1){
				viewHolder.age.setBackgroundResource(R.drawable.corners_blue_normal);
			}else{
				viewHolder.age.setBackgroundResource(R.drawable.corners_purple_normal);
			}
			
			// lastV tracks the rightmost badge, so each badge shown is placed right of the
			// previous one. Identity state 2 with vip 3 gives nickname, identity, crown; vip 3
			// alone puts the crown right after the nickname.
			View lastV = viewHolder.nickname;
			int identity = ObjectUtil.toInt(rowItem.get("identityState"), 1);
			if(identity == 2){
				RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) viewHolder.identityIcon.getLayoutParams();
				// addRule with RIGHT_OF replaces the earlier anchor, so rebinding the same holder
				// doesn't pile up rules.
				rll.addRule(RelativeLayout.RIGHT_OF, lastV.getId());
				viewHolder.identityIcon.setLayoutParams(rll);
				viewHolder.identityIcon.setVisibility(View.VISIBLE);
				lastV = viewHolder.identityIcon;
			}else{
				viewHolder.identityIcon.setVisibility(View.GONE);
			}
			
			if(vip > 1){
				RelativeLayout.LayoutParams rll = (RelativeLayout.LayoutParams) viewHolder.vipIcon.getLayoutParams();
				rll.addRule(RelativeLayout.RIGHT_OF, lastV.getId());
				viewHolder.vipIcon.setLayoutParams(rll);
				viewHolder.vipIcon.setVisibility(View.VISIBLE);
				lastV = viewHolder.vipIcon;
			}else{
				viewHolder.vipIcon.setVisibility(View.GONE);
			}

			// The chip line restarts from the age chip, which is never hidden; the badge chain
			// above has no effect on it.
			lastV = viewHolder.age;
			// 身高
			if(!ObjectUtil.isEmpty(rowItem.get("height"))){
				String h = rowItem.get("height").toString() + "cm";
				viewHolder.height.setText(h);
				RelativeLayout.LayoutParams rll = new LayoutParams(AppUtil.dp(43), tagHeight);
				rll.addRule(RelativeLayout.BELOW, viewHolder.locationIcon.getId());
				rll.addRule(RelativeLayout.RIGHT_OF, lastV.getId());
				rll.topMargin = topMargin;
				rll.leftMargin = 15;
				viewHolder.height.setLayoutParams(rll);
				viewHolder.height.setVisibility(View.VISIBLE);
				lastV = viewHolder.height;
			}else{
				viewHolder.height.setVisibility(View.GONE);
			}

			if(!ObjectUtil.isEmpty(rowItem.get("degree"))){
				// Degree and job are shown through AreaData name lookups, not as their raw values.
				viewHolder.degree.setText(AreaData.degreeName(rowItem.get("degree")));
				RelativeLayout.LayoutParams rll = new LayoutParams(AppUtil.dp(45), tagHeight);
				rll.addRule(RelativeLayout.BELOW, viewHolder.locationIcon.getId());
				rll.addRule(RelativeLayout.RIGHT_OF, lastV.getId());
				rll.topMargin = topMargin;
				rll.leftMargin = 15;
				viewHolder.degree.setLayoutParams(rll);
				viewHolder.degree.setVisibility(View.VISIBLE);
				lastV = viewHolder.degree;
			}else{
				viewHolder.degree.setVisibility(View.GONE);
			}

			if(!ObjectUtil.isEmpty(rowItem.get("job"))){
				viewHolder.job.setText(AreaData.jobName(rowItem.get("job").toString()));
				RelativeLayout.LayoutParams rll = new LayoutParams(AppUtil.dp(65), tagHeight);
				rll.addRule(RelativeLayout.BELOW, viewHolder.locationIcon.getId());
				rll.addRule(RelativeLayout.RIGHT_OF, lastV.getId());
				rll.topMargin = topMargin;
				rll.leftMargin = 15;
				viewHolder.job.setLayoutParams(rll);
				viewHolder.job.setVisibility(View.VISIBLE);
				lastV = viewHolder.job;
			}else{
				viewHolder.job.setVisibility(View.GONE);
			}
		
			String loc = "";
			// nearby分两种情况展示，有精确位置的情况下，展示详细位置，没有的话，展示大概位置
			if(!ObjectUtil.isEmpty(rowItem.get("nearbyProvince"))){
				loc = ObjectUtil.toStr(rowItem.get("nearbyProvince"), "") + " " + 
						ObjectUtil.toStr(rowItem.get("nearbyCity"), "") + " " + 
						ObjectUtil.toStr(rowItem.get("nearbyCounty"), "");
			}else{
				loc = ObjectUtil.toStr(rowItem.get("provinceName"), "") + " " + 
						ObjectUtil.toStr(rowItem.get("cityName"), "") + " " + 
						ObjectUtil.toStr(rowItem.get("countyName"), "");
			}
			// The joined text is cut to 11 chars: parts "ABCD", "EFGH" and "IJKL" join to "ABCD
			// EFGH IJKL", 14 chars, and show as "ABCD EFGH I". A space is then added on each side
			// inside the coloured background.
			if(loc.length() > 11){
				loc = loc.substring(0, 11);
			}
			viewHolder.location.setText(" " + loc + " ");
			
			// A new click handler, tied to this holder, is attached on every bind.
			viewHolder.layout.setOnClickListener(new AdapterHolderClickListener(this, viewHolder));
		}catch(Exception ex){
			ErrorLogger.logError(context, ex);
		}
		return view;
	}
	
	/**
	 * Holds the row's child views and is kept in the row's tag, so a recycled row needs no
	 * lookups; item is the map bound last.
	 */
	public class OnlineViewHolder {
		
		public RelativeLayout layout;// 整行的容器
		
		public RoundImageView avatar;// 头像
		
		public TextView nickname;// 昵称
		public ImageView identityIcon;// 认证标志
		public ImageView locationIcon;// 位置图标
		public ImageView vipIcon;// VIP 标志
		
		public TextView nearby;
		
		public TextView location;// 位置
		public TextView age;//年龄和性别
		public TextView degree;// 学历
		public TextView job;// 职业
		public TextView height;// 身高
		public TextView extraText;
		
		public Map item;
	}
	
	/**
	 * Implemented by the Online screen passed to the constructor.
	 */
	public interface OnUserSelectListener{
		public void onUserSelected(Map user);
	}
}
