/*
 * Passes the user map captured at construction to the adapter listener's onUserClick when the view
 * is clicked.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

import java.util.Map;

class ItemMapClickListener implements  View.OnClickListener {
    final CommentAdapter adapter;
    final Map map;

    ItemMapClickListener(CommentAdapter adapter, Map map) {
        this.adapter = adapter;
        this.map = map;
    }

    public void onClick(View view) {
        this.adapter.listener.onUserClick(this.map);
    }
}
