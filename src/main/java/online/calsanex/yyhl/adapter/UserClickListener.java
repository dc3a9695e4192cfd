/*
 * On a click, takes the "user" map from the holder's current row item and hands it to the
 * UserListAdapter listener when one is set.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

import java.util.Map;

class UserClickListener implements View.OnClickListener {
	
	final UserListAdapter adapter;
	final UserListAdapter.UserViewHolder holder;
	
	UserClickListener(UserListAdapter adapter, UserListAdapter.UserViewHolder holder){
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
