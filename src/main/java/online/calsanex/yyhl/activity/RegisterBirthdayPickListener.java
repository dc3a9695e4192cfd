/*
 * Handles the confirm tap of the registration birthday picker. It reads the year, month and day
 * wheels, joins their values with dashes and stores the encoded date in the shared profile data.
 * It then shows the plain date in the birthday field, turns that text black, sets hasNickname and
 * refreshes the next button.
 */
package online.calsanex.yyhl.activity;

import android.graphics.Color;
import android.view.View;

import java.util.Map;

import app.common.CommonUtils;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class RegisterBirthdayPickListener implements View.OnClickListener {
    final RegisterDetail detail;
    final WheelView yearWheel;
    final WheelView monthWheel;
    final WheelView dayWheel;

    RegisterBirthdayPickListener(RegisterDetail detail, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        this.detail = detail;
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
    }

    @Override
    public void onClick(View v) {
        this.detail.birthdayDialog.hide();
        Map yearChild = ((ArrayWheelAdapter) this.yearWheel.getAdapter()).getItem(this.yearWheel.getCurrentItem());
        Map monthChild = ((ArrayWheelAdapter) this.monthWheel.getAdapter()).getItem(this.monthWheel.getCurrentItem());
        Map dayChild = ((ArrayWheelAdapter) this.dayWheel.getAdapter()).getItem(this.dayWheel.getCurrentItem());
        // Values are joined as given, with no padding; year 1990, month 5 and day 12 give
        // "1990-5-12".
        String birth = yearChild.get("value").toString() + "-" + monthChild.get("value").toString() + "-" + dayChild.get("value").toString();
        // The profile keeps the encoded form, while the text field shows the plain string.
        RegisterDetail.profileData.put("birthday", CommonUtils.encode(birth));
        this.detail.birthdayText.setText(birth);
        this.detail.birthdayText.setTextColor(Color.BLACK);
        // The flag is set before updateNextButton is called, so the refresh sees it.
        RegisterDetail.hasNickname = true;
        this.detail.updateNextButton();
    }
}
