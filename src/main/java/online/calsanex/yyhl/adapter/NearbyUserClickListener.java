/*
 * Forwards a row tap to the adapter's listener with the whole holder, whose user map getView
 * replaces on each bind.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

class NearbyUserClickListener implements View.OnClickListener{
    final NearbyUserAdapter adapter;
    final NearbyUserAdapter.NearbyUserViewHolder holder;
    NearbyUserClickListener(NearbyUserAdapter adapter, NearbyUserAdapter.NearbyUserViewHolder holder){
        this.adapter = adapter;
        this.holder = holder;
    }
    @Override
    public void onClick(View v) {
        adapter.listener.onUserClick(holder);
    }
}
