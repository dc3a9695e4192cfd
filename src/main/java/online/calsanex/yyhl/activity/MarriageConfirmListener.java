/*
 * Applies the marriage option chosen on the wheel to the SearchWhere conditions, then refreshes
 * the label and the text colours.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class MarriageConfirmListener implements View.OnClickListener {

	final MarriagePickerListener picker;
	final ArrayWheelAdapter adapter;
	final WheelView wheel;

	MarriageConfirmListener(MarriagePickerListener marriagePickerListener, ArrayWheelAdapter adapter, WheelView wheel) {
		this.picker = marriagePickerListener;
		this.adapter = adapter;
		this.wheel = wheel;
	}

	@Override
	public void onClick(View view) {
		picker.where.marriageDialog.hide();
		String name = adapter.getItem(wheel.getCurrentItem()).get("name").toString().trim();
		// The "不限" entry clears the filter by removing the key, so no marriage condition is kept;
		// any other entry stores its "value" as a string.
		if (name.equals("不限")) {
			picker.where.conditions.remove("marriage");
		} else {
			picker.where.conditions.put("marriage", adapter.getItem(wheel.getCurrentItem()).get("value").toString());
		}
		// The label shows the chosen name in both cases.
		picker.where.marriageText.setText(name);
		picker.where.updateTextColors();
	}
}
