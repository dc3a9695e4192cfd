/*
 * Shows a single-wheel bottom dialog for the "identityState" search condition, listing
 * AreaData.identityList behind an unlimited first entry. The dialog is built on the first click,
 * preselects the current condition and passes its adapter and wheel to IdentityConfirmListener. It
 * is stored in where.identityDialog, so later clicks reopen it with the last wheel position.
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
 * Opens the identity (real-name attestation) filter picker. The dialog is built on the first
 * click and only shown again on later clicks.
 */
class IdentityClickListener implements View.OnClickListener {

	final SearchWhere where;

	IdentityClickListener(SearchWhere where) {
		this.where = where;
	}

	@Override
	public void onClick(View view) {
		if (where.identityDialog != null) {
			where.identityDialog.show();
			return;
		}
		// A copy, so the unlimited option stays out of the shared list.
		List options = new ArrayList(AreaData.identityList);
		// Index 0 is the unlimited entry, and the wheel stays there when no identity condition is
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
		// The wheel's width comes from where.sourceType.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(where.sourceType, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.LEFT;
		linearLayout.addView(wheel, layout);
		if (!ObjectUtil.isEmpty(where.conditions.get("identityState"))) {
			// The condition is compared as a string with each option's "value".
			wheel.setCurrentItem(ListUtil.indexOf(options, "value", where.conditions.get("identityState").toString()));
		}
		where.identityDialog = new ConfirmBottomBoxDialog(where.context);
		where.identityDialog.setOnConfirmListener(new IdentityConfirmListener(this, adapter, wheel));
		where.identityDialog.setContentLayout(linearLayout);
		where.identityDialog.show();
	}
}
