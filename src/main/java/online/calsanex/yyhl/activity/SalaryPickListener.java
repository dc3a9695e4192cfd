/*
 * Confirms a salary choice: hides the dialog, shows the item's trimmed "name" and stores its
 * trimmed "value" under "salary" in the static EditUser.userInfo map.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class SalaryPickListener implements View.OnClickListener {
    final ArrayWheelAdapter adapter;
    final WheelView wheel;
    final EditUser user;

    SalaryPickListener(EditUser editUser, ArrayWheelAdapter arrayWheelAdapter, WheelView wheelView) {
        this.user = editUser;
        this.adapter = arrayWheelAdapter;
        this.wheel = wheelView;
    }

    @Override
    public void onClick(View view) {
        this.user.salaryDialog.hide();
        String name = adapter.getItem(wheel.getCurrentItem()).get("name").toString().trim();
        String value = adapter.getItem(wheel.getCurrentItem()).get("value").toString().trim();
        // The label shows the name while the map keeps the value, so the two can differ.
        user.salaryText.setText(name);
        EditUser.userInfo.put("salary", value);
    }
}
