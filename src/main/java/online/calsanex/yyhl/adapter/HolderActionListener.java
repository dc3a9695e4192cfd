/*
 * Forwards a click to the adapter listener's onItemAction with the comment item captured at
 * construction, so each row reports its own item.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

class HolderActionListener implements View.OnClickListener {
    final CommentAdapter adapter;
    final CommentAdapter.CommentItem item;

    HolderActionListener(CommentAdapter adapter, CommentAdapter.CommentItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View view) {
        this.adapter.listener.onItemAction(this.item);
    }
}
