/*
 * Shows contacts in a list grouped under header rows. On construction and on every
 * notifyDataSetChanged, buildRows clears the caller's rows list (dataList) and refills it from
 * contacts and groups. Each group with at least one member adds a header map followed by its
 * members. The contacts matched by no group come last. getItemViewType tells header rows (a plain
 * TextView) from contact rows (a RelativeLayout with avatar and nickname), so the list recycles
 * each view only into a row of its own kind. Contact rows get click and long-press listeners built
 * from the adapter and that row's holder.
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ImageLoader;
import me.xingchao.android.xbase.adapter.BaseListAdapter;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.activity.Contact;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;
import online.calsanex.yyhl.widget.RoundImageView;

/**
 * 联系人列表, grouped: a header per group ("陌生人", "黑名单", ...) followed by its contacts, then
 * the contacts of no known group. The shown rows are rebuilt into pendingItems from contacts and
 * groups on every notifyDataSetChanged.
 */
public class FriendListAdapter extends BaseListAdapter {

	/**
	 * Taken from contact.getActivity() in the constructor. It builds every view and receives
	 * logged errors.
	 */
	private Context context;
	FriendItemListener listener;
	/**
	 * Contact maps, each read for "groupId" and "user". Only buildRows and getView read them; they
	 * are never modified here.
	 */
	private List contacts;
	/**
	 * Group maps read for "id" and "name". Their order sets the order of the header sections.
	 */
	private List groups;
	/**
	 * 45dp in pixels. It sizes the avatar view and is also the decode size passed to ImageLoader.
	 */
	private int avatarSize;
	private int padding;

	/**
	 * The Contact fragment is the listener; rows is the list the adapter fills and shows.
	 */
	public FriendListAdapter(Contact contact, List contacts, List groups, List rows) {
		this.listener = contact;
		this.context = contact.getActivity();
		this.contacts = contacts;
		this.groups = groups;
		// The caller's list is filled in place, so any other holder of the same reference sees the
		// grouped rows.
		this.dataList = rows;
		avatarSize = AppUtil.dp(45);
		padding = AppUtil.dp(10);
		// Rows are built before the first display, so the list's first pass already sees headers.
		buildRows();
	}

	@Override
	public void notifyDataSetChanged() {
		// The rebuild has to come before super, because the list queries the rows again as soon as
		// it is notified.
		buildRows();
		super.notifyDataSetChanged();
	}

	// Group header rows are maps with "groupName"; contact rows are the contact maps themselves.
	private void buildRows() {
		dataList.clear();
		// Collects the contacts already placed under a group, so the last loop appends only the
		// leftovers.
		List placed = new ArrayList();
		for (int i = 0; i < groups.size(); i++) {
			Map group = (Map) groups.get(i);
			List members = new ArrayList();
			for (int j = 0; j < contacts.size(); j++) {
				Map contact = (Map) contacts.get(j);
				// Both ids are compared as strings, with null turned into "", so 3 and "3" match.
				// A contact with no groupId therefore matches a group with no id.
				if (ObjectUtil.isEqual(ObjectUtil.toStr(contact.get("groupId"), ""), ObjectUtil.toStr(group.get("id"), ""))) {
					members.add(contact);
				}
			}
			// A group with no members gets no header.
			if (members.size() == 0) {
				continue;
			}
			Map header = new HashMap();
			// For example, a group "黑名单" with 2 members gives the header "黑名单 (2)".
			header.put("groupName", ObjectUtil.toStr(group.get("name"), "") + " (" + members.size() + ")");
			dataList.add(header);
			dataList.addAll(members);
			placed.addAll(members);
		}
		for (int j = 0; j < contacts.size(); j++) {
			// Contacts under no non-empty group keep their original order at the end, with no
			// header.
			if (!placed.contains(contacts.get(j))) {
				dataList.add(contacts.get(j));
			}
		}
	}

	@Override
	public int getViewTypeCount() {
		// Must match the two values returned by getItemViewType.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		// 0 marks a header and 1 a contact. This is the same "groupName" test getView branches on,
		// so a recycled view always matches the row's kind.
		return ((Map) dataList.get(position)).containsKey("groupName") ? 0 : 1;
	}

	/**
	 * 获取视图
	 */
	public View getView(int position, View view, ViewGroup viewGroup) {
		try{
			Map rowItem = (Map) this.dataList.get(position);
			if (rowItem.containsKey("groupName")) {
				// Views are recycled only within the same type, so a non-null view here is a
				// header TextView built below.
				TextView header = (TextView) view;
				if (header == null) {
					header = new TextView(context);
					header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
					header.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
					header.setTextColor(Color.GRAY);
					header.setPadding(padding, AppUtil.dp(4), padding, AppUtil.dp(4));
				}
				header.setText(rowItem.get("groupName").toString());
				return header;
			}

			FriendItem holder = null;
			if(view == null) {
				holder = new FriendItem();
				holder.layout = new RelativeLayout(context);
				holder.layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
				holder.layout.setBackgroundResource(R.drawable.listview_white_selector);
				holder.layout.setPadding(padding, padding / 2, padding, padding / 2);
				holder.layout.setGravity(Gravity.CENTER_VERTICAL);

				holder.avatar = new RoundImageView(context);
				// The generated id lets the nickname's RIGHT_OF rule point to the avatar.
				holder.avatar.setId(AppUtil.generateId());
				// The corner angle comes from AppConfig.spacing, which stays 0 until
				// AppConfig.initSizes has run.
				holder.avatar.setAngle(AppConfig.spacing);
				holder.avatar.setScaleType(ScaleType.CENTER_CROP);
				LayoutParams rlp = new LayoutParams(avatarSize, avatarSize);
				rlp.rightMargin = padding;
				holder.layout.addView(holder.avatar, rlp);

				holder.nickname = new TextView(context);
				holder.nickname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
				holder.nickname.setSingleLine(true);
				rlp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				rlp.addRule(RelativeLayout.RIGHT_OF, holder.avatar.getId());
				rlp.addRule(RelativeLayout.CENTER_VERTICAL);
				holder.layout.addView(holder.nickname, rlp);

				view = holder.layout;
				view.setTag(holder);
			}else {
				holder = (FriendItem) view.getTag();
			}
			// Rebound on every call, because a recycled holder serves a different contact each
			// time.
			holder.data = rowItem;

			Map user = (Map) rowItem.get("user");
			// The gender default shows first. avatarUrl falls back to that same resource id, as a
			// string, when the user has no icon.
			holder.avatar.setImageResource(AreaData.avatarRes(user));
			ImageLoader.display(holder.avatar, AreaData.avatarUrl(user), avatarSize, avatarSize, 1);
			holder.nickname.setText(ObjectUtil.toStr(user.get("nickname"), ""));
			// A missing vip counts as 1, which gives black; a vip of "2" or more gives red.
			holder.nickname.setTextColor(ObjectUtil.toInt(user.get("vip"), 1) > 1 ? Color.RED : Color.BLACK);

			// New listeners on each bind capture the current holder; true marks a click that came
			// from the avatar.
			holder.layout.setOnClickListener(new FriendItemClickListener(this, holder, false));
			holder.avatar.setOnClickListener(new FriendItemClickListener(this, holder, true));
			holder.layout.setOnLongClickListener(new FriendItemLongClickListener(this, holder));
		}catch(Exception ex){
			// Errors are logged, not thrown. The view is returned as binding left it, and it is
			// null if the failure came before the row was built.
			ErrorLogger.logError(context, ex);
		}
		return view;
	}

	/**
	 * One holder per contact row, stored as that view's tag. data is the contact bound last:
	 * id, friendId, selfId, groupId, chat and user.
	 */
	public class FriendItem {
		/**
		 * The contact map from the last bind: id, friendId, selfId, groupId, chat and user.
		 */
		public Map data;
		public RelativeLayout layout;
		public RoundImageView avatar;
		public TextView nickname;
	}

	/**
	 * Implemented by the Contact fragment.
	 */
	public interface FriendItemListener {
		void showItemMenu(FriendItem item);
		void openChat(FriendItem item);
		void showUser(FriendItem item);
	}
}
