/*
 * Builds the rows of a user list in code: a rounded avatar, a single-line nickname, a gray info
 * line and a date pinned to the right edge. Each data entry is a map whose "user" entry holds the
 * profile and whose own "createDate" holds the time. New rows are built only when no view is
 * recycled. On every call, the holder in the view tag is rebound to the current entry, and fresh
 * click and long-click handlers are attached that report to the fragment.
 */
package online.calsanex.yyhl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ImageLoader;
import app.common.CommonUtils;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.adapter.BaseListAdapter;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;
import online.calsanex.yyhl.widget.RoundImageView;

public class UserListAdapter extends BaseListAdapter {

	private  Context context;
	OnUserItemListener listener;
	
	public UserListAdapter(Fragment fragment, List items) {
		this.context = fragment.getActivity();
		// The fragment must implement OnUserItemListener; otherwise this cast throws and the
		// adapter is never made.
		this.listener = (OnUserItemListener) fragment;
		dataList = items;
	}
	
	/**
	 * 获取视图
	 */
	public View getView(int position, View view, ViewGroup viewGroup) {
		// Any exception while building or binding is caught and logged, and the view as it stands
		// is returned; that view is null if the failure came before a new row was built.
		try{
			
			Map rowItem = (Map) this.dataList.get(position);
			
			Map user = (Map) rowItem.get("user");
			
			UserViewHolder viewHolder = null;
			if(view == null) {
				viewHolder = new UserViewHolder();
				// Row padding is 15 dp on the left and right and 10 dp on the top and bottom.
				int height = AppUtil.dp(10);
				int width = AppUtil.dp(15);
				viewHolder.layout = new RelativeLayout(context);
				viewHolder.layout.setId(AppUtil.generateId());
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
				viewHolder.layout.setLayoutParams(lp);
	            viewHolder.layout.setPadding(width, height, width, height);
				viewHolder.layout.setBackgroundResource(R.drawable.listview_white_selector);

				viewHolder.avatar = new RoundImageView(context);
				viewHolder.avatar.setId(AppUtil.generateId());
				viewHolder.avatar.setAngle(AppConfig.spacing);
				// The avatar side is AppConfig.itemHeight, while the image is loaded at
				// itemHeightPadded.
				LayoutParams rlp = new LayoutParams(AppConfig.itemHeight, AppConfig.itemHeight);
				rlp.rightMargin = width;
				viewHolder.avatar.setLayoutParams(rlp);
				viewHolder.layout.addView(viewHolder.avatar);
				
				//　姓名
				viewHolder.nickname = new TextView(context);
				viewHolder.nickname.setId(AppUtil.generateId());
				rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.RIGHT_OF, viewHolder.avatar.getId());
				rlp.topMargin = AppUtil.dp(2);
				viewHolder.nickname.setLayoutParams(rlp);
				viewHolder.nickname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				viewHolder.nickname.setSingleLine(true);
				viewHolder.layout.addView(viewHolder.nickname);
				
				// 地址年龄身高体重
				viewHolder.info = new TextView(context);
				viewHolder.info.setId(AppUtil.generateId());
				viewHolder.info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
				rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.BELOW, viewHolder.nickname.getId());
				rlp.addRule(RelativeLayout.RIGHT_OF, viewHolder.avatar.getId());
				rlp.topMargin = AppUtil.dp(7);
				viewHolder.info.setTextColor(Color.GRAY);
				viewHolder.info.setLayoutParams(rlp);
				viewHolder.layout.addView(viewHolder.info);
				
				
				viewHolder.date = new TextView(context);
				viewHolder.date.setId(AppUtil.generateId());
				viewHolder.date.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				viewHolder.date.setTextColor(Color.GRAY);
				rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// The date aligns to the row's right edge, on the same line as the nickname.
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlp.topMargin = AppUtil.dp(2);
				viewHolder.date.setLayoutParams(rlp);
				viewHolder.layout.addView(viewHolder.date);
                
				view = viewHolder.layout;
				view.setTag(viewHolder);
				
			}else {
				viewHolder = (UserViewHolder) view.getTag();
			}
			// Must be reset before the listeners are made, since they read userItem when tapped.
			viewHolder.userItem = rowItem;
			
			viewHolder.avatar.setImageResource(AreaData.avatarRes(user));
			
			// 设置图片
			ImageLoader.display(viewHolder.avatar, AreaData.avatarUrl(user), AppConfig.itemHeightPadded, AppConfig.itemHeightPadded, 1);
			// nickname
			viewHolder.nickname.setText((String) user.get("nickname").toString());
			// 会员颜色
			int vip = ObjectUtil.toInt(user.get("vip"), 1);
			if(vip > 1){
				viewHolder.nickname.setTextColor(Color.RED);
			}else{
				viewHolder.nickname.setTextColor(Color.BLACK);
			}
			// 省份
			String area = user.get("provinceName") + " " + AreaData.formatAge(user.get("birthday")) + "岁 ";
			// 身高
			if(!ObjectUtil.isEmpty(user.get("height"))){
				String height = user.get("height").toString();
				area = area + height + "cm ";
			}
			// 体重
			if(!ObjectUtil.isEmpty(user.get("weight"))){
				String weight = user.get("weight").toString();
				area = area + weight + "kg";
			}
			
			viewHolder.info.setText(area);
			
			// createDate is parsed as epoch milliseconds for Date; a non-numeric value throws
			// NumberFormatException, which the catch logs.
			viewHolder.date.setText(CommonUtils.formatDate(new Date(Long.parseLong((String)viewHolder.userItem.get("createDate").toString()))));
			
			// The handlers are recreated on each bind and report through listener.
			viewHolder.layout.setOnClickListener(new ItemClickListener(this, viewHolder));
			viewHolder.layout.setOnLongClickListener(new ItemLongClickListener(this, viewHolder));
		}catch(Exception ex){
			ErrorLogger.logError(context, ex);
		}
		return view;
	}
	
	/**
	 * Implemented by the fragment: a click gets the user map, and a long click gets the whole
	 * holder.
	 */
	public interface OnUserItemListener{
		public void onUserClick(Map user);
		public void onUserLongClick(UserViewHolder holder);
	}
	
	public class UserViewHolder {
		public RelativeLayout layout;// 整行的容器
		public RoundImageView avatar;// 头像
		public TextView nickname;// 昵称
		public TextView info;// 地址年龄身高体重
		public TextView date;// createDate
		public Map userItem;// User信息
	}
}
