/*
 * Confirm handler for EditUser's car wheel: hides carDialog, shows the selected item's name in
 * carText and writes its value under "car" in the static EditUser.userInfo map.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class EditUserCarClick implements View.OnClickListener{
    final EditUser editUser;
    final ArrayWheelAdapter psa;
    final WheelView ptower;

    EditUserCarClick(EditUser editUser, ArrayWheelAdapter arrayWheelAdapter, WheelView wheelView) {
        this.editUser = editUser;
        this.psa = arrayWheelAdapter;
        this.ptower = wheelView;
    }

    @Override
    public void onClick(View v) {
        this.editUser.carDialog.hide();
        // Both fields are trimmed strings of the item at the wheel's current index, so an item
        // {name: " A ", value: "1 "} shows "A" and stores "1".
        String floorName = this.psa.getItem(this.ptower.getCurrentItem()).get("name").toString().trim();
        String floorValue = this.psa.getItem(this.ptower.getCurrentItem()).get("value").toString().trim();
        this.editUser.carText.setText(floorName);
        EditUser.userInfo.put("car", floorValue);
    }
}
