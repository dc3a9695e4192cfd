/*
 * Confirms a height choice by hiding its dialog, storing the wheel item's "value" as "height" in
 * EditUser.userInfo and showing it with a cm suffix.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class HeightPickListener implements View.OnClickListener {
    final ArrayWheelAdapter adapter;
    final WheelView wheel;
    final EditUser user;

    HeightPickListener(EditUser editUser, ArrayWheelAdapter arrayWheelAdapter, WheelView wheelView) {
        this.user = editUser;
        this.adapter = arrayWheelAdapter;
        this.wheel = wheelView;
    }

    @Override
    public void onClick(View view) {
        this.user.heightDialog.hide();
        String value = adapter.getItem(wheel.getCurrentItem()).get("value").toString();
        EditUser.userInfo.put("height", value);
        // For example, a value of "170" is stored as "170" and shown as "170 cm"; the unit is
        // added only to the label.
        user.heightText.setText(value + " " + "cm");
    }
}
