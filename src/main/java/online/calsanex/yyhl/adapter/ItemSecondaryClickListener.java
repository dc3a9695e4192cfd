package online.calsanex.yyhl.adapter;

import android.view.View;

/**
 * Forwards a click to the listener's onBubbleLongClick (voice playback) with the holder captured at creation.
 */
class ItemSecondaryClickListener implements View.OnClickListener {
    final MessageAdapter.MessageViewHolder item;
    final MessageAdapter owner;

    ItemSecondaryClickListener(MessageAdapter messageAdapter, MessageAdapter.MessageViewHolder messageViewHolder) {
        owner = messageAdapter;
        item = messageViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        owner.listener.onBubbleLongClick(item);
    }
}
