/*
 * Confirm handler for the family wheel: after hiding its dialog, it saves the selected item's
 * trimmed value under "familyTop" in EditUser.userInfo and puts the item's trimmed name into the
 * label.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class FamilyWheelConfirm implements android.view.View.OnClickListener {
    final EditUser activity;
    final WheelView wheel;
    final ArrayWheelAdapter adapter;

    FamilyWheelConfirm(EditUser user, ArrayWheelAdapter adapter, WheelView wheel) {
        this.activity = user;
        this.adapter = adapter;
        this.wheel = wheel;
    }

    @Override
    public void onClick(View v) {
        this.activity.familyTopDialog.hide();
        String name = this.adapter.getItem(this.wheel.getCurrentItem()).get("name").toString().trim();
        String value = this.adapter.getItem(this.wheel.getCurrentItem()).get("value").toString().trim();
        // The static map is written at once, whether or not the rest of the form is later saved.
        EditUser.userInfo.put("familyTop", value);
        this.activity.familyTopText.setText(name);
    }
}
