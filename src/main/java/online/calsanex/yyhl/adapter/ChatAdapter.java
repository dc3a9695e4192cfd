/*
 * Builds the conversation list rows in code and binds one conversation map to each. The map's
 * "user" entry gives the avatar, the nickname and the vip colour. The last entry of "msg" gives
 * the preview, "maxMsgDate" the time and "unreadMsgNum" the badge. A row's views are built once
 * and then reused through the Item holder stored as the view's tag, so later binds only update
 * content and listeners. Each bind attaches AdapterClickListener and AdapterLongClickListener with
 * the holder. The listener field holds the Chat fragment as ItemListener.
 */
package online.calsanex.yyhl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import app.common.CommonUtils;
import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ImageLoader;
import me.xingchao.android.xbase.adapter.BaseListAdapter;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.activity.Chat;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;
import online.calsanex.yyhl.widget.RoundImageView;

/**
 * 会话列表. Each row shows the partner's avatar and nickname, the last message, the time of the
 * newest message and the unread count. Rows are built in code.
 */
public class ChatAdapter extends BaseListAdapter {

	private Context context;
	/**
	 * Holds the Chat fragment. It is package-private, so classes in this package can read it.
	 */
	ItemListener listener;
	private int avatarSize;
	private int padding;
	private int emojiSize;

	/**
	 * The Chat fragment is the listener; its activity gives the Context for the views.
	 */
	public ChatAdapter(Chat chat, List conversations) {
		this.listener = chat;
		this.context = chat.getActivity();
		this.dataList = conversations;
		// Converted from dp once here instead of on every row bind.
		avatarSize = AppUtil.dp(50);
		padding = AppUtil.dp(10);
		emojiSize = AppUtil.dp(16);
	}

	/**
	 * 获取视图
	 */
	public View getView(int position, View view, ViewGroup viewGroup) {
		try{
			// If building or binding throws, the catch below logs the error and whatever view
			// exists at that point is returned.
			Map rowItem = (Map) this.dataList.get(position);
			Item holder = null;
			if(view == null) {
				holder = new Item();
				holder.layout = new RelativeLayout(context);
				holder.layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				holder.layout.setBackgroundResource(R.drawable.listview_white_selector);
				holder.layout.setPadding(padding, padding, padding, padding);

				holder.avatar = new RoundImageView(context);
				// The RelativeLayout rules below place siblings by id, so every view that is
				// referenced needs a generated id.
				holder.avatar.setId(AppUtil.generateId());
				holder.avatar.setAngle(AppConfig.spacing);
				holder.avatar.setScaleType(ScaleType.CENTER_CROP);
				LayoutParams rlp = new LayoutParams(avatarSize, avatarSize);
				rlp.rightMargin = padding;
				holder.layout.addView(holder.avatar, rlp);

				// 时间
				holder.time = new TextView(context);
				holder.time.setId(AppUtil.generateId());
				holder.time.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				holder.time.setTextColor(Color.GRAY);
				rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				holder.layout.addView(holder.time, rlp);

				// 昵称
				holder.nickname = new TextView(context);
				holder.nickname.setId(AppUtil.generateId());
				holder.nickname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				holder.nickname.setSingleLine(true);
				rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Placing the nickname between the avatar and the time keeps a long single-line
				// name from running under the time.
				rlp.addRule(RelativeLayout.RIGHT_OF, holder.avatar.getId());
				rlp.addRule(RelativeLayout.LEFT_OF, holder.time.getId());
				holder.layout.addView(holder.nickname, rlp);

				// 未读数
				holder.unread = new TextView(context);
				holder.unread.setId(AppUtil.generateId());
				holder.unread.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
				holder.unread.setTextColor(Color.WHITE);
				holder.unread.setBackgroundColor(Color.RED);
				holder.unread.setGravity(Gravity.CENTER);
				holder.unread.setMinWidth(AppUtil.dp(18));
				holder.unread.setPadding(AppUtil.dp(4), 0, AppUtil.dp(4), 0);
				rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, AppUtil.dp(18));
				rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				rlp.addRule(RelativeLayout.BELOW, holder.time.getId());
				rlp.topMargin = AppUtil.dp(8);
				holder.layout.addView(holder.unread, rlp);

				// 最后一条消息
				holder.content = new TextView(context);
				holder.content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
				holder.content.setTextColor(Color.GRAY);
				holder.content.setSingleLine(true);
				rlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.RIGHT_OF, holder.avatar.getId());
				rlp.addRule(RelativeLayout.BELOW, holder.nickname.getId());
				// The content stops left of the unread badge. The badge is made INVISIBLE rather
				// than GONE when there is nothing unread, so the preview width is the same on
				// every row.
				rlp.addRule(RelativeLayout.LEFT_OF, holder.unread.getId());
				rlp.topMargin = AppUtil.dp(8);
				holder.layout.addView(holder.content, rlp);

				view = holder.layout;
				view.setTag(holder);
			}else {
				holder = (Item) view.getTag();
			}
			// Replaced on every bind, so a reused row's listeners act on the conversation shown
			// now.
			holder.data = rowItem;

			Map user = (Map) rowItem.get("user");
			// The local avatar resource is set first, so a reused row does not keep the previous
			// user's picture while ImageLoader fetches the URL.
			holder.avatar.setImageResource(AreaData.avatarRes(user));
			ImageLoader.display(holder.avatar, AreaData.avatarUrl(user), avatarSize, avatarSize, 1);
			holder.nickname.setText(ObjectUtil.toStr(user.get("nickname"), ""));
			// A vip above 1 shows the name in red. A missing vip defaults to 1, which shows black.
			holder.nickname.setTextColor(ObjectUtil.toInt(user.get("vip"), 1) > 1 ? Color.RED : Color.BLACK);

			List messages = (List) rowItem.get("msg");
			String text = "";
			if (messages != null && messages.size() > 0) {
				// Only the newest message, the last in the list, is previewed. Type 2 shows an
				// image label, type 3 a voice label, and any other type its content. A null or
				// empty list leaves the preview as "".
				Map last = (Map) messages.get(messages.size() - 1);
				int type = ObjectUtil.toInt(last.get("type"), 1);
				if (type == 2) {
					text = "[图片]";
				} else if (type == 3) {
					text = "[语音]";
				} else {
					text = ObjectUtil.toStr(last.get("content"), "");
				}
			}
			holder.content.setText(AreaData.buildSpannable(context, text, emojiSize, emojiSize));

			if (ObjectUtil.isEmpty(rowItem.get("maxMsgDate"))) {
				holder.time.setText("");
			} else {
				// maxMsgDate is read as epoch milliseconds for the Date that formatDate receives.
				holder.time.setText(CommonUtils.formatDate(new Date(ObjectUtil.toLong(rowItem.get("maxMsgDate")))));
			}

			int unread = ObjectUtil.toInt(rowItem.get("unreadMsgNum"), 0);
			// More than 99 shows as "99+".
			holder.unread.setText(unread > 99 ? "99+" : String.valueOf(unread));
			// For example, 150 unread shows "99+". A count of 0 hides the badge but keeps its
			// space.
			holder.unread.setVisibility(unread > 0 ? View.VISIBLE : View.INVISIBLE);

			// New listener objects are attached on every bind, replacing those of the row's
			// previous conversation.
			holder.layout.setOnClickListener(new AdapterClickListener(this, holder));
			holder.layout.setOnLongClickListener(new AdapterLongClickListener(this, holder));
		}catch(Exception ex){
			ErrorLogger.logError(context, ex);
		}
		return view;
	}

	/**
	 * One holder per row view, stored as that view's tag. data is the conversation bound last.
	 */
	public class Item {
		public Map data;
		public RelativeLayout layout;
		public RoundImageView avatar;
		public TextView nickname;
		public TextView content;
		public TextView time;
		public TextView unread;
	}

	/**
	 * Implemented by the Chat fragment.
	 */
	public interface ItemListener {
		/**
		 * Receives the row's holder, so item.data is the clicked conversation.
		 */
		public void onItemClick(Item item);
		public void onItemLongClick(Item item);
	}
}
