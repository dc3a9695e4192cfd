/*
 * Forwards a click on a comment row to the adapter's listener as onItemClick, passing the comment
 * item captured when this listener was built.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

class CommentItemClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    final CommentAdapter.CommentItem item;

    CommentItemClickListener(CommentAdapter adapter, CommentAdapter.CommentItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View view) {
        this.adapter.listener.onItemClick(this.item);
    }
}
