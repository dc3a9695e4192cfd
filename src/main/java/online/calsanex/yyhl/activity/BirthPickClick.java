/*
 * Opens the birthday picker for SearchWhere. It builds the picker on the first click and reuses
 * the stored owner.birthdayDialog afterwards, so the wheels keep their last positions. The month
 * list is a copy of AreaData.months with AreaData.unlimitedOption put in front. It is paired with
 * a day wheel whose list depends on the month already held in owner.conditions. A
 * BirthdayMonthListener swaps the day list when the month changes, and a BirthConfirmClick writes
 * the choice back on confirm.
 */
package online.calsanex.yyhl.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.util.AreaData;
import app.device.AppUtil;
import app.common.ListUtil;
import app.common.ObjectUtil;

class BirthPickClick
        implements View.OnClickListener {
    BirthPickClick(SearchWhere searchWhere) {
        this.owner = searchWhere;
    }

    public void onClick(View view) {
        // Later clicks only re-show the dialog; the wheels are not repositioned from conditions
        // again.
        if (this.owner.birthdayDialog != null) {
            this.owner.birthdayDialog.show();
            return;
        }
        // Copying the list keeps the inserted unrestricted entry out of the shared
        // AreaData.months.
        ArrayList monthOptions = new ArrayList(AreaData.months);
        monthOptions.add(0, AreaData.unlimitedOption);
        LinearLayout linearLayout = new LinearLayout(this.owner.context);
        // The month and day wheels sit side by side.
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        WheelView monthWheel = new WheelView(this.owner.context);
        monthWheel.setVisibleItems(9);
        monthWheel.setCyclic(false);
        ArrayWheelAdapter monthAdapter = new ArrayWheelAdapter(monthOptions);
        monthAdapter.setTextKey("name");
        monthWheel.setAdapter(monthAdapter);
        WheelView dayWheel = new WheelView(this.owner.context);
        dayWheel.setVisibleItems(9);
        dayWheel.setCyclic(false);
        // Each wheel is half the screen wide and as tall as its content.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtil.screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(AppUtil.screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(AppUtil.screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams3.gravity = Gravity.RIGHT;
        linearLayout.addView(monthWheel, layoutParams);
        linearLayout.addView(dayWheel, layoutParams2);
        // With no stored month the day wheel starts on the 31-day list.
        List dayOptions = AreaData.days31;
        if (!ObjectUtil.isEmpty(this.owner.conditions.get("month"))) {
            // The stored month is found by its "value" string in monthOptions, and that index, not
            // the month number itself, selects the day list below.
            int monthIndex = ListUtil.indexOf(monthOptions, "value", this.owner.conditions.get("month").toString());
            monthWheel.setCurrentItem(monthIndex);
            // Index 0 is the unrestricted entry and gets 31 days, as do the 31-day months; every
            // other month gets the 30-day list.
            if (monthIndex == 0 || monthIndex == 1 || monthIndex == 3 || monthIndex == 5 || monthIndex == 7
                    || monthIndex == 8 || monthIndex == 10 || monthIndex == 12) {
                dayOptions = AreaData.days31;
            } else {
                dayOptions = AreaData.days30;
            }
        }
        ArrayWheelAdapter dayAdapter = new ArrayWheelAdapter(dayOptions);
        dayAdapter.setTextKey("name");
        dayWheel.setAdapter(dayAdapter);
        if (!ObjectUtil.isEmpty(this.owner.conditions.get("day"))) {
            // The stored day is looked up by "value" in whichever day list was chosen, so the
            // wheel opens on the previously confirmed day.
            dayWheel.setCurrentItem(ListUtil.indexOf(dayOptions, "value", this.owner.conditions.get("day").toString()));
        }
        // The month listener is attached only after both wheels have their initial positions.
        monthWheel.addChangingListener(new BirthdayMonthListener(this, monthWheel, dayWheel));
        // The dialog is kept on the owner so the next click skips all of this setup.
        this.owner.birthdayDialog = new ConfirmBottomBoxDialog(this.owner.context);
        this.owner.birthdayDialog.setOnConfirmListener(new BirthConfirmClick(this, monthWheel, dayWheel));
        this.owner.birthdayDialog.setContentLayout((View) linearLayout);
        this.owner.birthdayDialog.show();
    }

    final SearchWhere owner;
}
