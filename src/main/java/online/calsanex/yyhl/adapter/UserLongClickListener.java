/*
 * Sends a long press on a user row to the UserListAdapter listener with the whole holder. It
 * returns true to consume the press even when there is no listener.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

class UserLongClickListener implements View.OnLongClickListener {
	
	final UserListAdapter adapter;
	final UserListAdapter.UserViewHolder holder;
	
	UserLongClickListener(UserListAdapter adapter, UserListAdapter.UserViewHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}

	public boolean onLongClick(View v) {
		if(adapter.listener != null){
			adapter.listener.onUserLongClick(holder);
		}
		return true;
	}
}
