/*
 * Turns the three wheel selections into a date when the dialog is confirmed. Each wheel's adapter
 * must be an ArrayWheelAdapter of Maps that hold a numeric "value".
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import java.util.Calendar;
import java.util.Map;

import app.common.CommonUtils;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

/**
 * Confirm of the birthday dialog: the chosen date is kept in userInfo as epoch milliseconds, the
 * form the profile is loaded in.
 */
class BirthdayPickerListener implements View.OnClickListener {
    final EditUser user;
    final WheelView yearWheel;
    final WheelView monthWheel;
    final WheelView dayWheel;

    BirthdayPickerListener(EditUser user, WheelView yearWheel, WheelView monthWheel, WheelView dayWheel) {
        this.user = user;
        this.yearWheel = yearWheel;
        this.monthWheel = monthWheel;
        this.dayWheel = dayWheel;
    }

    @Override
    public void onClick(View v) {
        user.birthdayDialog.hide();
        Map year = ((ArrayWheelAdapter) yearWheel.getAdapter()).getItem(yearWheel.getCurrentItem());
        Map month = ((ArrayWheelAdapter) monthWheel.getAdapter()).getItem(monthWheel.getCurrentItem());
        Map day = ((ArrayWheelAdapter) dayWheel.getAdapter()).getItem(dayWheel.getCurrentItem());
        // Month values are 1-based, Calendar months 0-based.
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the time fields, so the stored millis fall at local midnight of the
        // chosen day: year "1990", month "5" and day "3" give May 3, 1990, 00:00.
        calendar.clear();
        // Calendar is lenient by default, so an out-of-range day such as 31 in a 30-day month
        // rolls over into the next month.
        calendar.set(Integer.parseInt(year.get("value").toString()),
                Integer.parseInt(month.get("value").toString()) - 1,
                Integer.parseInt(day.get("value").toString()));
        EditUser.userInfo.put("birthday", calendar.getTimeInMillis());
        user.birthdayText.setText(CommonUtils.formatDate(calendar.getTime()));
    }
}
