/*
 * Confirm handler for the house-type wheel. It hides the dialog, stores the selected row's value
 * as the "house" search condition, or removes that condition when the unlimited row is picked,
 * then shows the row name and refreshes the text colours.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class HouseSelectConfirm implements View.OnClickListener {
	final SearchWhereHouseClick outer;
	final ArrayWheelAdapter adapter;
	final WheelView wheel;
	HouseSelectConfirm(SearchWhereHouseClick searchWhereHouseClick, ArrayWheelAdapter mapWheelAdapter, WheelView wheelView) {
		outer = searchWhereHouseClick;
		adapter = mapWheelAdapter; wheel = wheelView;
	}

	@Override
	public void onClick(View view) {
		outer.where.houseDialog.hide();
		String name = adapter.getItem(wheel.getCurrentItem()).get("name").toString().trim();
		// The unlimited row is recognised by its display text "不限" (unlimited) after trimming, not
		// by its value.
		if(!name.equals("不限")) {
			outer.where.conditions.put("house", adapter.getItem(wheel.getCurrentItem()).get("value").toString());
		} else {
			outer.where.conditions.remove("house");
		}
		outer.where.houseText.setText(name);
		outer.where.updateTextColors();
	}
}
