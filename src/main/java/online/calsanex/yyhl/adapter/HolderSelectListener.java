/*
 * Forwards a click to the adapter listener's onItemSelect, passing the comment item this listener
 * was created with for its row.
 */
package online.calsanex.yyhl.adapter;

import android.view.View;

class HolderSelectListener implements  View.OnClickListener {
   final CommentAdapter adapter;
   final CommentAdapter.CommentItem item;

   HolderSelectListener(CommentAdapter adapter, CommentAdapter.CommentItem item) {
      this.adapter = adapter;
      this.item = item;
   }

   public void onClick(View view) {
      adapter.listener.onItemSelect(item);
   }
}
