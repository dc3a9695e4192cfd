package online.calsanex.yyhl.adapter;

import android.view.View;

class ItemLongClickListener implements View.OnLongClickListener {
	
	final UserListAdapter adapter;
	final UserListAdapter.UserViewHolder holder;
	
	ItemLongClickListener(UserListAdapter adapter, UserListAdapter.UserViewHolder holder){
		this.adapter = adapter;
		this.holder = holder;
	}

	/**
	 * Sends the whole holder. Returns true even without a listener, so the press is consumed.
	 */
	public boolean onLongClick(View v) {
		if(adapter.listener != null){
			adapter.listener.onUserLongClick(holder);
		}
		return true;
	}
}
