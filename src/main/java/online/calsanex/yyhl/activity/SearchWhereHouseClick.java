package online.calsanex.yyhl.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import base.lib.common.util.ListUtil;
import base.lib.common.util.ObjectUtil;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.wheelView.MapWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

/**
 * Opens the house filter picker. The dialog is built once and reused, keeping the last selection.
 */
class SearchWhereHouseClick implements View.OnClickListener {
	final SearchWhere where;
	SearchWhereHouseClick(SearchWhere searchWhere) {
		where = searchWhere;
	}

	@Override
	public void onClick(View v) {
		if(where.houseDialog != null) {
			where.houseDialog.show();
			return;
		}

		// A copy is used so that adding the unlimited entry at index 0 leaves AreaData.houseList
		// unchanged.
		List<Map<String, Object>> models = new ArrayList<>(AreaData.houseList);
		models.add(0, AreaData.unlimitedItem);

		LinearLayout pickerLayout = new LinearLayout(where.context);
		pickerLayout.setOrientation(LinearLayout.HORIZONTAL);

		final WheelView houseWheel = new WheelView(where.context);
		houseWheel.setVisibleItems(9);
		houseWheel.setCyclic(false);
		final MapWheelAdapter<Map<String, Object>> adapter = new MapWheelAdapter<>(models);
		adapter.setLabelKey("name");
		houseWheel.setAdapter(adapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(where.sourceType, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT;
		pickerLayout.addView(houseWheel, params);

		// Preselects the saved house by its "value". With no condition set, the wheel starts on
		// the unlimited entry.
		if(!ObjectUtil.isEmpty((Object) where.conditions.get("house"))) {
			String houseId = where.conditions.get("house").toString();
			houseWheel.setCurrentItem(ListUtil.indexOf(models, "value", houseId));
		}

		where.houseDialog = new ConfirmBottomBoxDialog(where.context);
		where.houseDialog.setConfirmListener(new HouseSelectConfirm(this, adapter, houseWheel));
		where.houseDialog.setBodyView(pickerLayout);
		where.houseDialog.show();
	}
}
