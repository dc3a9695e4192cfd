package online.calsanex.yyhl.adapter;

import android.view.View;

/**
 * item is read when tapped, not when bound, so a recycled holder reports its current user.
 */
class AdapterHolderClickListener implements View.OnClickListener{
    final OnlineUserAdapter adapter;
    final OnlineUserAdapter.OnlineViewHolder holder;
    AdapterHolderClickListener(OnlineUserAdapter adapter, OnlineUserAdapter.OnlineViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        adapter.listener.onUserSelected(holder.item);
    }
}
