/*
 * Lays out text labels left to right and wraps to a new line when the next label would pass the
 * available width, leaving a gap of spacing between labels and between lines. setItems builds one
 * TextView per item. Selection is tracked by label text in the selected list, which setSelected
 * keeps in step with each child's selected state, as does onClick when clickChange is on.
 * onMeasure and onLayout run the same wrapping pass, so the two must stay in agreement.
 */
package me.xingchao.android.xbase.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动换行的标签,可点击切换选中
 */
public class AutoLineView extends ViewGroup implements View.OnClickListener {
	private final int spacing;
	private boolean clickChange;
	private List<String> selected = new ArrayList<String>();

	public AutoLineView(Context context) {
		this(context, null);
	}

	public AutoLineView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 8 dp converted to pixels, for example 24 at a density of 3.
		spacing = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	// 点击标签时切换选中
	public void setClickChange(boolean clickChange) {
		this.clickChange = clickChange;
	}

	// 选中的标签文字,在setItems之前设置
	public void setSelected(List<String> list) {
		// Copies the list, so later changes by the caller do not reach it; null means nothing is
		// selected.
		selected = list == null ? new ArrayList<String>() : new ArrayList<String>(list);
		// Labels already shown are updated in place as well.
		for (int i = 0; i < getChildCount(); i++) {
			TextView child = (TextView) getChildAt(i);
			child.setSelected(selected.contains(child.getText().toString()));
		}
	}

	public List<String> getSelected() {
		return new ArrayList<String>(selected);
	}

	/**
	 * clickChange must be set before this call, because click listeners are attached only here.
	 */
	public void setItems(List items, boolean flag, ColorStateList textColor, int background) {
		removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (Object item : items) {
			TextView text = new TextView(getContext());
			String label = String.valueOf(item);
			text.setText(label);
			text.setTextSize(14);
			if (textColor != null) {
				text.setTextColor(textColor);
			}
			text.setBackgroundResource(background);
			text.setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
			// Matching is by text, so every item whose text is in selected starts selected.
			text.setSelected(selected.contains(label));
			if (clickChange) {
				text.setOnClickListener(this);
			}
			addView(text);
		}
	}

	@Override
	public void onClick(View v) {
		String label = ((TextView) v).getText().toString();
		// Flips the state and mirrors it into selected; remove drops a single occurrence of the
		// label.
		v.setSelected(!v.isSelected());
		if (v.isSelected()) {
			selected.add(label);
		} else {
			selected.remove(label);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no width constraint nothing ever wraps; otherwise the usable width excludes
		// horizontal padding.
		int limit = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
				: MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		int maxWidth = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			int w = child.getMeasuredWidth();
			// x > 0 keeps a line from starting empty: a label wider than the limit sits alone on
			// its own line.
			if (x > 0 && x + w > limit) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			x += w + spacing;
			lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
			// x carries a trailing gap, which is subtracted here. For example, labels of 100 and
			// 60 px with 24 px spacing give a width of 184.
			maxWidth = Math.max(maxWidth, x - spacing);
		}
		int width = maxWidth + getPaddingLeft() + getPaddingRight();
		// Height is all completed lines with their gaps, plus the last line's height and vertical
		// padding.
		int height = y + lineHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Applies the same wrapping rule as onMeasure to the width actually assigned.
		int limit = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0;
		int y = 0;
		int lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			if (x > 0 && x + w > limit) {
				x = 0;
				y += lineHeight + spacing;
				lineHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + spacing;
			lineHeight = Math.max(lineHeight, h);
		}
	}
}
