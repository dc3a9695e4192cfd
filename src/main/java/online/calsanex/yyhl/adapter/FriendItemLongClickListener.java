package online.calsanex.yyhl.adapter;

import android.view.View;

class FriendItemLongClickListener implements View.OnLongClickListener {
	
	final FriendListAdapter adapter;
	final FriendListAdapter.FriendItem holder;
	
	FriendItemLongClickListener(FriendListAdapter adapter, FriendListAdapter.FriendItem holder){
		this.adapter = adapter;
		this.holder = holder;
	}

	/**
	 * Opens the contact menu. Returns true even without a listener, so the press is consumed.
	 */
	public boolean onLongClick(View v) {
		if(adapter.listener != null){
			adapter.listener.showItemMenu(holder);
		}
		return true;
	}
}
