/*
 * On click, calls the adapter's onChoiceClick with the clicked view, a fixed index of 0, and the
 * image and path lists captured at construction.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

import java.util.List;

class ListClickListener implements  View.OnClickListener {
    final CommentAdapter adapter;
    final List imageItems;
    final List pathItems;

    ListClickListener(CommentAdapter adapter, List imageItems, List pathItems) {
        this.adapter = adapter;
        this.imageItems = imageItems;
        this.pathItems = pathItems;
    }

    public void onClick(View view) {
        this.adapter.onChoiceClick(view, 0, this.imageItems, this.pathItems);
    }
}
