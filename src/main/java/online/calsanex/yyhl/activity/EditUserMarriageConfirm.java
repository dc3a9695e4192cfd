/*
 * Confirm handler for the marriage-time wheel. It hides the dialog, stores the selected row's
 * trimmed "value" under marriageTime in the static EditUser.userInfo, and shows the row's "name"
 * in marriageTimeText.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class EditUserMarriageConfirm implements View.OnClickListener{
	final EditUser user;
	final ArrayWheelAdapter adapter;
	final WheelView wheel;

	EditUserMarriageConfirm(EditUser editUser, ArrayWheelAdapter mapWheelAdapter, WheelView wheelView) {
		user = editUser;
		adapter = mapWheelAdapter; wheel = wheelView;
	}

	@Override
	public void onClick(View view) {
		user.marriageTimeDialog.hide();
		// Name and value are both read at the wheel's current item, so they come from the same
		// row.
		String name = adapter.getItem(wheel.getCurrentItem()).get("name").toString().trim();
		String value = adapter.getItem(wheel.getCurrentItem()).get("value").toString().trim();
		EditUser.userInfo.put("marriageTime", value);
		user.marriageTimeText.setText(name);
	}
}
