package online.calsanex.yyhl.adapter;

import android.view.View;

/**
 * Forwards a long press to onImageClick (the message menu); returning true consumes it so no plain click follows.
 */
class ImageLongClickListener implements View.OnLongClickListener {
    final MessageAdapter.MessageViewHolder item;
    final MessageAdapter owner;

    ImageLongClickListener(MessageAdapter messageAdapter, MessageAdapter.MessageViewHolder messageViewHolder) {
        owner = messageAdapter;
        item = messageViewHolder;
    }

    @Override // android.view.View.OnLongClickListener
    public boolean onLongClick(View view) {
        owner.listener.onImageClick(item);
        return true;
    }
}
