/*
 * Forwards a long press on a chat row to the adapter's listener with that row's holder.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

class AdapterLongClickListener implements View.OnLongClickListener {
	
	final ChatAdapter adapter;
	final ChatAdapter.Item holder;
	
	AdapterLongClickListener(ChatAdapter adapter, ChatAdapter.Item holder){
		this.adapter = adapter;
		this.holder = holder;
	}

	public boolean onLongClick(View v) {
		if(adapter.listener != null){
			adapter.listener.onItemLongClick(holder);
		}
		// Returns true even with no listener, so the press is consumed and no click follows.
		return true;
	}
}
