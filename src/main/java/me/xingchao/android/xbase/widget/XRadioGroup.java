/*
 * A LinearLayout that enforces a single checked RadioButton across any depth of nested layouts,
 * which the platform RadioGroup does not do because it looks only at direct children. radios()
 * walks the whole tree on every call and attaches this group as each button's checked-change
 * listener. Buttons added after inflation are therefore picked up the next time any method here
 * runs, and onCheckedChanged unchecks every other button when one becomes checked.
 */
package me.xingchao.android.xbase.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import java.util.ArrayList;
import java.util.List;

/**
 * RadioButton可以放在多层布局中的单选组
 */
public class XRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

	public XRadioGroup(Context context) {
		super(context);
	}

	public XRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Depth-first in child order, so the list follows the layout order. A RadioButton is not
	 * searched further, but any other ViewGroup is.
	 */
	private void collect(ViewGroup group, List<RadioButton> list) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof RadioButton) {
				list.add((RadioButton) child);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child, list);
			}
		}
	}

	private List<RadioButton> radios() {
		List<RadioButton> list = new ArrayList<RadioButton>();
		collect(this, list);
		for (RadioButton radio : list) {
			// This replaces any checked-change listener that was set on the button elsewhere.
			radio.setOnCheckedChangeListener(this);
		}
		return list;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Wires up the buttons from the layout as soon as inflation finishes, before the user can
		// touch them.
		radios();
	}

	public void checkRadio(int id) {
		for (RadioButton radio : radios()) {
			// An id that matches no button leaves every button unchecked.
			radio.setChecked(radio.getId() == id);
		}
	}

	public int getCheckedRadioButtonId() {
		for (RadioButton radio : radios()) {
			if (radio.isChecked()) {
				// Returns the first checked button in layout order.
				return radio.getId();
			}
		}
		return View.NO_ID;
	}

	// 选中一个时取消其他
	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Unchecking a button calls back into this method with false; returning here stops that
		// from recursing.
		if (!isChecked) {
			return;
		}
		for (RadioButton radio : radios()) {
			if (radio != button && radio.isChecked()) {
				radio.setChecked(false);
			}
		}
	}
}
