/*
 * On a click of a user row, takes the "user" map out of the holder's row item and passes it to the
 * adapter's listener, if one is set.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

import java.util.Map;

class ItemClickListener implements View.OnClickListener {
	
	final UserListAdapter adapter;
	final UserListAdapter.UserViewHolder holder;
	
	ItemClickListener(UserListAdapter adapter, UserListAdapter.UserViewHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}

	public void onClick(View v) {
		Map user = (Map) holder.userItem.get("user");
		if(adapter.listener != null){
			adapter.listener.onUserClick(user);
		}
	}
	
}
