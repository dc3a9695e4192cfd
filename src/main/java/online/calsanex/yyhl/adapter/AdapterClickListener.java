/*
 * Forwards a click on a chat row to the adapter's listener with that row's holder, and does
 * nothing while no listener is set.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

class AdapterClickListener implements View.OnClickListener {
	
	final ChatAdapter adapter;
	final ChatAdapter.Item holder;
	
	AdapterClickListener(ChatAdapter adapter, ChatAdapter.Item holder){
		this.adapter = adapter;
		this.holder = holder;
	}

	public void onClick(View v) {
		if(adapter.listener != null){
			adapter.listener.onItemClick(holder);
		}
	}
}
