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

/**
 * Opens the birthday picker, building it once and reusing the dialog afterwards.
 */
class BirthPickClick
        implements View.OnClickListener {
    BirthPickClick(SearchWhere searchWhere) {
        this.owner = searchWhere;
    }

    public void onClick(View view) {
        // Later clicks only show the cached dialog, keeping its wheels and listener.
        if (this.owner.birthdayDialog != null) {
            this.owner.birthdayDialog.show();
            return;
        }
        // The list is copied so that inserting anyOption at index 0 leaves AreaData.months
        // unchanged.
        ArrayList arrayList = new ArrayList(AreaData.months);
        arrayList.add(0, AreaData.unlimitedOption);
        LinearLayout linearLayout = new LinearLayout(this.owner.context);
        // 0 is horizontal, placing the month and day wheels side by side.
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        WheelView wheelView = new WheelView(this.owner.context);
        wheelView.setVisibleItems(9);
        wheelView.setCyclic(false);
        ArrayWheelAdapter arrayWheelAdapter = new ArrayWheelAdapter(arrayList);
        arrayWheelAdapter.setTextKey("name");
        wheelView.setAdapter(arrayWheelAdapter);
        WheelView wheelView2 = new WheelView(this.owner.context);
        wheelView2.setVisibleItems(9);
        wheelView2.setCyclic(false);
        // Each wheel is half the screen wide and as tall as its content. 3 is left gravity and 5
        // is right gravity.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtil.screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(AppUtil.screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(AppUtil.screenWidth / 2, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        layoutParams3.gravity = Gravity.RIGHT;
        linearLayout.addView(wheelView, layoutParams);
        linearLayout.addView(wheelView2, layoutParams2);
        // Without a saved month the day wheel offers the 31-day list.
        List arrayList2 = AreaData.days31;
        if (!ObjectUtil.isEmpty(this.owner.conditions.get("month"))) {
            int indexOf = ListUtil.indexOf(arrayList, "value", this.owner.conditions.get("month").toString());
            wheelView.setCurrentItem(indexOf);
            // Index 0 is the unrestricted entry and gets 31 days, as do the 31-day months; every
            // other month gets the 30-day list.
            if (indexOf == 0 || indexOf == 1 || indexOf == 3 || indexOf == 5 || indexOf == 7
                    || indexOf == 8 || indexOf == 10 || indexOf == 12) {
                arrayList2 = AreaData.days31;
            } else {
                arrayList2 = AreaData.days30;
            }
        }
        ArrayWheelAdapter arrayWheelAdapter2 = new ArrayWheelAdapter(arrayList2);
        arrayWheelAdapter2.setTextKey("name");
        wheelView2.setAdapter(arrayWheelAdapter2);
        // The day is matched by value in the list just chosen, so a stored day is found only if
        // that list contains it.
        if (!ObjectUtil.isEmpty(this.owner.conditions.get("day"))) {
            wheelView2.setCurrentItem(ListUtil.indexOf(arrayList2, "value", this.owner.conditions.get("day").toString()));
        }
        // The listener is attached after the initial selections, so restoring saved values does
        // not reach it.
        wheelView.addChangingListener(new BirthdayMonthListener(this, wheelView, wheelView2));
        // The dialog is stored on the owner, which makes the early return above reuse it.
        this.owner.birthdayDialog = new ConfirmBottomBoxDialog(this.owner.context);
        this.owner.birthdayDialog.setOnConfirmListener(new BirthConfirmClick(this, wheelView, wheelView2));
        this.owner.birthdayDialog.setContentLayout((View) linearLayout);
        this.owner.birthdayDialog.show();
    }

    final SearchWhere owner;
}
