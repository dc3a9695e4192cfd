/*
 * Applies the want-marriage wheel choice. It hides the dialog, puts the selected item's "name" in
 * the text view and stores the trimmed "value" in the static EditUser.userInfo. A value converting
 * to -1 removes the key instead of storing it.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import app.common.ObjectUtil;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class WantMarriageConfirmListener implements View.OnClickListener {
	final EditUser user;
	final ArrayWheelAdapter<Map> adapter;
	final WheelView wheel;
	WantMarriageConfirmListener(EditUser user, ArrayWheelAdapter<Map> adapter, WheelView wheel) {
		this.user = user;
		this.adapter = adapter;
		this.wheel = wheel;
	}
	@Override
	public void onClick(View v) {
		user.wantMarriageDialog.hide();
		String name = adapter.getItem(wheel.getCurrentItem()).get("name").toString().trim();
		String value = adapter.getItem(wheel.getCurrentItem()).get("value").toString().trim();
		user.wantMarriageText.setText(name);
		// The selected item is looked up twice by the same current index, so name and value always
		// come from one item; "-1" drops wantMarriage, and any other value, such as "3", is kept
		// as the string "3".
		if(ObjectUtil.toInt((Object)value) == -1){
			EditUser.userInfo.remove("wantMarriage");
		}else{
			EditUser.userInfo.put("wantMarriage", value);
		}
	}
}
