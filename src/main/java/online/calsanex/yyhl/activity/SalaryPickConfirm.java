/*
 * Confirm handler for the salary wheel. It hides the dialog, stores the selected row's value as
 * the "salary" search condition, or removes that condition when the unlimited row is picked, then
 * shows the row name and refreshes the text colours.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class SalaryPickConfirm implements View.OnClickListener {
	final SearchWhereSalaryClick owner;
	final ArrayWheelAdapter adapter;
	final WheelView wheel;
	SalaryPickConfirm(SearchWhereSalaryClick searchWhereSalaryClick, ArrayWheelAdapter mapWheelAdapter, WheelView wheelView) {
		owner = searchWhereSalaryClick;
		adapter = mapWheelAdapter; wheel = wheelView;
	}

	@Override
	public void onClick(View view) {
		owner.where.salaryDialog.hide();
		String name = adapter.getItem(wheel.getCurrentItem()).get("name").toString().trim();
		// The unlimited row is recognised by its display text "不限" (unlimited) after trimming, not
		// by its value.
		if(!name.equals("不限")) {
			owner.where.conditions.put("salary", adapter.getItem(wheel.getCurrentItem()).get("value").toString());
		} else {
			owner.where.conditions.remove("salary");
		}
		owner.where.salaryText.setText(name);
		owner.where.updateTextColors();
	}
}
