/*
 * Text field that shows a clear icon at its right edge while it is enabled and holds text, and
 * empties itself when a touch is released over that icon. The icon is refreshed after every text
 * change and on each enable change, and the other compound drawables are kept.
 */
package me.xingchao.android.xbase.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import online.calsanex.yyhl.R;

/**
 * 有内容时右边显示清除图标,点图标清空
 */
public class EditTextWithClear extends EditText implements TextWatcher {
	private Drawable clearIcon;

	public EditTextWithClear(Context context) {
		this(context, null);
	}

	public EditTextWithClear(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearIcon = context.getResources().getDrawable(R.drawable.xbase_clear);
		addTextChangedListener(this);
		updateIcon();
	}

	private void updateIcon() {
		Drawable[] drawables = getCompoundDrawables();
		Drawable icon = isEnabled() && length() > 0 ? clearIcon : null;
		// Left, top and bottom drawables are passed back unchanged; only the right slot changes.
		setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], icon, drawables[3]);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// clearIcon is still null while the superclass constructor runs, so a setEnabled call from
		// there skips updateIcon.
		if (clearIcon != null) {
			updateIcon();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable icon = getCompoundDrawables()[2];
		if (icon != null && event.getAction() == MotionEvent.ACTION_UP
				&& event.getX() >= getWidth() - getPaddingRight() - icon.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		updateIcon();
	}
}
