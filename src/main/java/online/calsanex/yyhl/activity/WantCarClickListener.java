/*
 * Confirm handler for the want-car wheel picker on EditUser. It hides the dialog, shows the chosen
 * item's trimmed name, and records its value in the static EditUser.userInfo map.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.common.ObjectUtil;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class WantCarClickListener implements View.OnClickListener {

    final EditUser editUser;
    final ArrayWheelAdapter picker;
    final WheelView wheelView;

    WantCarClickListener(EditUser editUser, ArrayWheelAdapter picker, WheelView wheelView) {
        this.editUser = editUser;
        this.picker = picker;
        this.wheelView = wheelView;
    }

    @Override
    public void onClick(View v) {
        editUser.wantCarDialog.hide();
        String text = picker.getItem(wheelView.getCurrentItem()).get("name").toString().trim();
        String value = picker.getItem(wheelView.getCurrentItem()).get("value").toString().trim();
        editUser.wantCarText.setText(text);
        // A value that parses to -1 removes the wantCar key instead of storing it, so "-1" leaves
        // no entry while "2" stores the string "2". Name and value both come from the same current
        // wheel item.
        if (ObjectUtil.toInt(value) == -1) {
            EditUser.userInfo.remove("wantCar");
        } else {
            EditUser.userInfo.put("wantCar", value);
        }
    }

}
