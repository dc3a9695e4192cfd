/*
 * Opens the salary picker for the search screen. The dialog is built only on the first click and
 * cached in where.salaryDialog for reuse. Its wheel lists an unlimited row followed by
 * AreaData.salaryTypes, starts at the current salary condition, and confirms through
 * SalaryPickConfirm.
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

class SearchWhereSalaryClick implements View.OnClickListener {
	final SearchWhere where;
	SearchWhereSalaryClick(SearchWhere searchWhere) {
		where = searchWhere;
	}

	@Override
	public void onClick(View v) {
		// A cached dialog is shown as is, so the wheel keeps its last position and is not
		// re-synced with conditions.
		if(where.salaryDialog != null) {
			where.salaryDialog.show();
			return;
		}

		// The list is copied so that adding the unlimited row does not alter the shared AreaData
		// list. Every type shifts down one row; for example, salaryTypes[0] becomes wheel row 1.
		List<Map<String, Object>> models = new ArrayList<>(AreaData.salaryTypes);
		models.add(0, AreaData.unlimitedOption);

		LinearLayout pickerLayout = new LinearLayout(where.context);
		pickerLayout.setOrientation(LinearLayout.HORIZONTAL);

		final WheelView salaryWheel = new WheelView(where.context);
		salaryWheel.setVisibleItems(9);
		salaryWheel.setCyclic(false);
		final ArrayWheelAdapter<Map<String, Object>> adapter = new ArrayWheelAdapter<>(models);
		adapter.setTextKey("name");
		salaryWheel.setAdapter(adapter);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(where.sourceType, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT;
		pickerLayout.addView(salaryWheel, params);

		if(!ObjectUtil.isEmpty(where.conditions.get("salary"))) {
			String salaryId = where.conditions.get("salary").toString();
			// The lookup searches the list that includes the unlimited row, so the index matches
			// the wheel's rows.
			salaryWheel.setCurrentItem(ListUtil.indexOf(models, "value", salaryId));
		}

		where.salaryDialog = new ConfirmBottomBoxDialog(where.context);
		where.salaryDialog.setOnConfirmListener(new SalaryPickConfirm(this, adapter, salaryWheel));
		where.salaryDialog.setContentLayout(pickerLayout);
		where.salaryDialog.show();
	}
}
