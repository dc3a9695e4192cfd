/*
 * On confirm, reads the wheel's current item, updates or removes the "identityState" condition,
 * copies the item's name into identityText and asks SearchWhere to recolor its labels. The dialog
 * is hidden first, not dismissed, so the picker can show it again.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class IdentityConfirmListener implements View.OnClickListener {

	final IdentityClickListener picker;
	final ArrayWheelAdapter adapter;
	final WheelView wheel;

	IdentityConfirmListener(IdentityClickListener picker, ArrayWheelAdapter adapter, WheelView wheel) {
		this.picker = picker;
		this.adapter = adapter;
		this.wheel = wheel;
	}

	@Override
	public void onClick(View view) {
		picker.where.identityDialog.hide();
		// The name is trimmed before it is compared with 不限, and the same text is shown in the
		// label.
		String name = adapter.getItem(wheel.getCurrentItem()).get("name").toString().trim();
		// "不限" clears the identity filter instead of storing a value.
		if (name.equals("不限")) {
			picker.where.conditions.remove("identityState");
		} else {
			picker.where.conditions.put("identityState", adapter.getItem(wheel.getCurrentItem()).get("value").toString());
		}
		picker.where.identityText.setText(name);
		picker.where.updateTextColors();
	}
}
