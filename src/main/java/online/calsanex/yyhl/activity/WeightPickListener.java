/*
 * Confirms a weight choice: hides the dialog, stores the item's untrimmed "value" as "weight" in
 * EditUser.userInfo and shows it with a kg suffix.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class WeightPickListener implements View.OnClickListener {
    final ArrayWheelAdapter adapter;
    final WheelView wheel;
    final EditUser user;

    WeightPickListener(EditUser editUser, ArrayWheelAdapter arrayWheelAdapter, WheelView wheelView) {
        this.user = editUser;
        this.adapter = arrayWheelAdapter;
        this.wheel = wheelView;
    }

    @Override
    public void onClick(View view) {
        this.user.weightDialog.hide();
        String value = adapter.getItem(wheel.getCurrentItem()).get("value").toString();
        EditUser.userInfo.put("weight", value);
        // For example, "60" is stored as "60" and displayed as "60 kg".
        user.weightText.setText(value + " " + "kg");
    }
}
