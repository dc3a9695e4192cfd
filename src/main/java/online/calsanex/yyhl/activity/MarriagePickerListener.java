/*
 * Opens the marriage filter picker for SearchWhere. The first click builds a bottom dialog with
 * one wheel, and later clicks reuse that dialog. The options are AreaData.marriageTypes with
 * AreaData.unlimitedOption placed first, and MarriageConfirmListener writes the chosen value back
 * to the conditions.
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

class MarriagePickerListener implements View.OnClickListener {

	final SearchWhere where;

	MarriagePickerListener(SearchWhere searchWhere) {
		this.where = searchWhere;
	}

	@Override
	public void onClick(View view) {
		// Reopening shows the cached dialog; the wheel keeps its last position and is not
		// re-synced with the conditions.
		if (where.marriageDialog != null) {
			where.marriageDialog.show();
			return;
		}
		List options = new ArrayList(AreaData.marriageTypes);
		// Index 0 is the unlimited option, so each marriage type sits one place later than it does
		// in marriageTypes.
		options.add(0, AreaData.unlimitedOption);
		LinearLayout linearLayout = new LinearLayout(where.context);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		WheelView wheel = new WheelView(where.context);
		wheel.setVisibleItems(9);
		wheel.setCyclic(false);
		ArrayWheelAdapter adapter = new ArrayWheelAdapter(options);
		adapter.setTextKey("name");
		wheel.setAdapter(adapter);
		// Width is sourceType; the height wraps the content.
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(where.sourceType, LinearLayout.LayoutParams.WRAP_CONTENT);
		layout.gravity = Gravity.LEFT;
		linearLayout.addView(wheel, layout);
		// Preselects the entry whose "value" matches the stored condition string; with no stored
		// condition the wheel position is left untouched.
		if (!ObjectUtil.isEmpty(where.conditions.get("marriage"))) {
			wheel.setCurrentItem(ListUtil.indexOf(options, "value", where.conditions.get("marriage").toString()));
		}
		where.marriageDialog = new ConfirmBottomBoxDialog(where.context);
		where.marriageDialog.setOnConfirmListener(new MarriageConfirmListener(this, adapter, wheel));
		where.marriageDialog.setContentLayout(linearLayout);
		where.marriageDialog.show();
	}
}
