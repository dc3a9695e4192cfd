package online.calsanex.yyhl.adapter;

import android.view.View;

/**
 * Forwards a long press to onImageClick (the message menu), or for a user row to onUserLongClick;
 * returning true consumes it so no plain click follows.
 */
class ItemLongClickListener implements View.OnLongClickListener {
    final MessageAdapter.MessageViewHolder item;
    final MessageAdapter owner;
    final UserListAdapter adapter;
    final UserListAdapter.UserViewHolder holder;

    ItemLongClickListener(MessageAdapter messageAdapter, MessageAdapter.MessageViewHolder messageViewHolder) {
        owner = messageAdapter;
        item = messageViewHolder;
        adapter = null;
        holder = null;
    }

    ItemLongClickListener(UserListAdapter adapter, UserListAdapter.UserViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
        owner = null;
        item = null;
    }

    /**
     * A user row sends the whole holder. Returns true even without a listener, so the press is
     * consumed.
     */
    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        if (owner != null) {
            owner.listener.onImageClick(item);
        } else if (adapter.listener != null) {
            adapter.listener.onUserLongClick(holder);
        }
        return true;
    }
}
