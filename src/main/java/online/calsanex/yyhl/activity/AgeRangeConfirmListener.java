/*
 * Confirms an age range picked on two wheels. It reads the selected map from each wheel's adapter
 * and rejects a start above the end with a warning. Otherwise it stores the two numeric bounds in
 * the owner's search conditions, shows the "name" labels in the age text, hides the dialog and
 * refreshes the text colors.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Map;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

import app.device.AppUtil;

class AgeRangeConfirmListener implements View.OnClickListener {
	final AgeRangeClickListener parent;
	final WheelView startAge;
	final WheelView endAge;
	AgeRangeConfirmListener(AgeRangeClickListener parent, WheelView startAge, WheelView endAge) {
		this.parent = parent;
		this.startAge = startAge;
		this.endAge = endAge;
	}
	@Override
	public void onClick(View v) {
		Map startMap = ((ArrayWheelAdapter)startAge.getAdapter()).getItem(startAge.getCurrentItem());
		Map endMap = ((ArrayWheelAdapter)endAge.getAdapter()).getItem(endAge.getCurrentItem());
		// Each wheel item is a map whose "value" must parse as an integer; anything else throws
		// NumberFormatException here.
		int sa = Integer.parseInt(startMap.get("value").toString());
		int ea = Integer.parseInt(endMap.get("value").toString());
		// Equal bounds pass, so 25 and 25 gives a single-age range; on rejection the dialog stays
		// open and the conditions keep their previous values.
		if(sa > ea){
			AppUtil.showWarning(parent.owner.context, "起始年龄不能大于截止年龄");
			return;
		}
		String startAgeName = startMap.get("name").toString();
		String endAgeName = endMap.get("name").toString();
		parent.owner.conditions.put("minAge2", sa);
		parent.owner.conditions.put("maxAge2", ea);
		parent.owner.ageText.setText(startAgeName + " - " + endAgeName);
		parent.owner.ageDialog.hide();
		parent.owner.updateTextColors();
	}
}
