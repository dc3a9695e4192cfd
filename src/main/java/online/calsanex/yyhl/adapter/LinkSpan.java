/*
 * Clickable text span for a comment: a tap passes the comment item and the map captured at
 * construction to the adapter listener's onLinkClick, and the span draws as plain black text
 * without an underline.
 */
package online.calsanex.yyhl.adapter;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.util.Map;

class LinkSpan extends ClickableSpan {
    final Map params;
    final CommentAdapter.CommentItem callback;
    final CommentAdapter owner;

    LinkSpan(CommentAdapter commentAdapter, CommentAdapter.CommentItem baseViewHolder, Map map) {
        super();
        owner = commentAdapter;
        callback = baseViewHolder;
        params = map;
    }

    @Override // android.text.style.ClickableSpan
    public void onClick(View view) {
        owner.listener.onLinkClick(callback, params);
    }

    @Override // android.text.style.ClickableSpan, android.text.style.CharacterStyle
    public void updateDrawState(TextPaint textPaint) {
        // The super call applies the default link styling first; the two setters after it then
        // override its underline and colour.
        super.updateDrawState(textPaint);
        textPaint.setUnderlineText(false);
        textPaint.setColor(Color.BLACK);
    }
}
