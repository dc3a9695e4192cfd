/*
 * Reads the captured comment item's "credit" value on click and passes it as an int to the adapter
 * listener's onCreditClick.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

class CreditClickListener implements View.OnClickListener {
    final CommentAdapter adapter;
    final CommentAdapter.CommentItem item;

    CreditClickListener(CommentAdapter adapter, CommentAdapter.CommentItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    public void onClick(View view) {
        // Parsed from its string form, so "12" gives 12, while "12.0" or a null value throws here
        // before the listener runs.
        int credit = Integer.parseInt(this.item.data.get("credit").toString());
        this.adapter.listener.onCreditClick(credit);
    }
}
