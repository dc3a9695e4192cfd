package online.calsanex.yyhl.adapter;

import android.view.View;

/**
 * A tap on a contact row opens the chat; a tap on its avatar opens the user.
 */
class FriendItemClickListener implements View.OnClickListener {
	
	final FriendListAdapter adapter;
	final FriendListAdapter.FriendItem holder;
	final boolean showUser;
	
	FriendItemClickListener(FriendListAdapter adapter, FriendListAdapter.FriendItem holder, boolean showUser){
		this.adapter = adapter;
		this.holder = holder;
		this.showUser = showUser;
	}

	public void onClick(View v) {
		if(adapter.listener == null){
			return;
		}
		if(showUser){
			adapter.listener.showUser(holder);
		}else{
			adapter.listener.openChat(holder);
		}
	}
}
