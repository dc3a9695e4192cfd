/*
 * Shows a single-wheel bottom dialog for the "degree" search condition, listing
 * AreaData.degreeTypes behind an unlimited first entry. The dialog is built on the first click,
 * preselects the current condition and hands its adapter and wheel to SearchDegreeConfirmListener.
 * It is kept in where.cstDialog, so later clicks reopen the same dialog with the wheel where it
 * was left.
 */
package online.calsanex.yyhl.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import app.common.ListUtil;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;

/**
 * Opens the constellation filter picker. The dialog is built on the first click and only shown
 * again on later clicks.
 */
class DegreeClickListener implements View.OnClickListener {

	final SearchWhere where;

	DegreeClickListener(SearchWhere where) {
		this.where = where;
	}

	@Override
	public void onClick(View view) {
		if (where.cstDialog != null) {
			where.cstDialog.show();
			return;
		}
		// A copy, so the unlimited option stays out of the shared list.
		List options = new ArrayList(AreaData.degreeTypes);
		// Index 0 is the unlimited entry, and the wheel rests there when no degree condition is
		// set.
		options.add(0, AreaData.unlimitedOption);
		LinearLayout linearLayout = new LinearLayout(where.context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		WheelView wheel = new WheelView(where.context);
		wheel.setVisibleItems(9);
		wheel.setCyclic(false);
		ArrayWheelAdapter adapter = new ArrayWheelAdapter(options);
		adapter.setTextKey("name");
		wheel.setAdapter(adapter);
		// The wheel's width is taken from where.sourceType.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(where.sourceType, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.LEFT;
		linearLayout.addView(wheel, layout);
		if (!ObjectUtil.isEmpty(where.conditions.get("degree"))) {
			// The stored condition is matched as a string against each option's "value".
			wheel.setCurrentItem(ListUtil.indexOf(options, "value", where.conditions.get("degree").toString()));
		}
		where.cstDialog = new ConfirmBottomBoxDialog(where.context);
		where.cstDialog.setOnConfirmListener(new SearchDegreeConfirmListener(this, adapter, wheel));
		where.cstDialog.setContentLayout(linearLayout);
		where.cstDialog.show();
	}
}
