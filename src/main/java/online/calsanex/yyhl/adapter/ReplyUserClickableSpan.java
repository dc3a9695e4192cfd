/*
 * Makes a run of comment text clickable. A tap hands the stored map to the adapter listener's
 * onUserClick, and the run is drawn in AppConfig.nameColor with no underline.
 */
package online.calsanex.yyhl.adapter;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;

class ReplyUserClickableSpan extends ClickableSpan {
   final CommentAdapter adapter;
   final Map map;


   ReplyUserClickableSpan(CommentAdapter adapter, Map map) {
      this.adapter = adapter;
      this.map = map;
   }

   public void onClick(View view) {
      // The listener is read at tap time, not when the span is created.
      this.adapter.listener.onUserClick(this.map);
   }

   /**
    * super runs first, so the no-underline setting and nameColor replace the default link style.
    */
   public void updateDrawState(TextPaint paint) {
      super.updateDrawState(paint);
      paint.setUnderlineText(false);
      paint.setColor(AppConfig.nameColor);
   }
}
