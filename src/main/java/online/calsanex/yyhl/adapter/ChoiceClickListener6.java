/*
 * Click handler bound to choice number 6: it keeps the adapter and two lists from construction and
 * passes them, with the clicked view, to onChoiceClick.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

import java.util.List;

class ChoiceClickListener6 implements View.OnClickListener {
    final List items;
    final List labels;
    final CommentAdapter owner;

    ChoiceClickListener6(CommentAdapter commentAdapter, List list, List list2) {
        owner = commentAdapter;
        items = list;
        labels = list2;
    }

    @Override
    public void onClick(View view) {
        owner.onChoiceClick(view, 6, items, labels);
    }
}
