package online.calsanex.yyhl.adapter;

import android.view.View;

/**
 * Forwards a click to the listener's onVoiceClick (the image viewer) with the holder captured at creation.
 */
class ItemActionClickListener implements View.OnClickListener {
    final MessageAdapter.MessageViewHolder item;
    final MessageAdapter owner;

    ItemActionClickListener(MessageAdapter messageAdapter, MessageAdapter.MessageViewHolder messageViewHolder) {
        owner = messageAdapter;
        item = messageViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        owner.listener.onVoiceClick(item);
    }
}
