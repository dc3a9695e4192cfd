/*
 * Opens the house-type picker for the search screen. The dialog is built only on the first click
 * and cached in where.houseDialog for reuse. Its wheel lists an unlimited row followed by
 * AreaData.houseTypes, starts at the current house condition, and confirms through
 * HouseSelectConfirm.
 */
package online.calsanex.yyhl.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.ListUtil;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

class SearchWhereHouseClick implements View.OnClickListener {
	final SearchWhere where;
	SearchWhereHouseClick(SearchWhere searchWhere) {
		where = searchWhere;
	}

	@Override
	public void onClick(View v) {
		// A cached dialog is shown as is, so the wheel keeps its last position and is not
		// re-synced with conditions.
		if(where.houseDialog != null) {
			where.houseDialog.show();
			return;
		}

		// The list is copied so that adding the unlimited row does not alter the shared AreaData
		// list. Every type shifts down one row; for example, houseTypes[0] becomes wheel row 1.
		List<Map<String, Object>> models = new ArrayList<>(AreaData.houseTypes);
		models.add(0, AreaData.unlimitedOption);

		LinearLayout pickerLayout = new LinearLayout(where.context);
		pickerLayout.setOrientation(LinearLayout.HORIZONTAL);

		final WheelView houseWheel = new WheelView(where.context);
		houseWheel.setVisibleItems(9);
		houseWheel.setCyclic(false);
		final ArrayWheelAdapter<Map<String, Object>> adapter = new ArrayWheelAdapter<>(models);
		adapter.setTextKey("name");
		houseWheel.setAdapter(adapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(where.sourceType, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT;
		pickerLayout.addView(houseWheel, params);

		if(!ObjectUtil.isEmpty(where.conditions.get("house"))) {
			String houseId = where.conditions.get("house").toString();
			// The lookup searches the list that includes the unlimited row, so the index matches
			// the wheel's rows.
			houseWheel.setCurrentItem(ListUtil.indexOf(models, "value", houseId));
		}

		where.houseDialog = new ConfirmBottomBoxDialog(where.context);
		where.houseDialog.setOnConfirmListener(new HouseSelectConfirm(this, adapter, houseWheel));
		where.houseDialog.setContentLayout(pickerLayout);
		where.houseDialog.show();
	}
}
