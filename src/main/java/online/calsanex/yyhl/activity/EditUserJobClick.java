/*
 * Confirm handler for EditUser's job wheel: hides jobDialog, shows the chosen item's name in
 * jobText and records its value under "job" in the static EditUser.userInfo map.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class EditUserJobClick implements View.OnClickListener{
    final EditUser editUser;
    final ArrayWheelAdapter psa;
    final WheelView ptower;

    EditUserJobClick(EditUser editUser, ArrayWheelAdapter arrayWheelAdapter, WheelView wheelView) {
        this.editUser = editUser;
        this.psa = arrayWheelAdapter;
        this.ptower = wheelView;
    }

    @Override
    public void onClick(View v) {
        this.editUser.jobDialog.hide();
        // Both strings are read from the item at the wheel's current position and trimmed, e.g.
        // value "3 " is stored as "3".
        String floorName = this.psa.getItem(this.ptower.getCurrentItem()).get("name").toString().trim();
        String floorValue = this.psa.getItem(this.ptower.getCurrentItem()).get("value").toString().trim();
        this.editUser.jobText.setText(floorName);
        EditUser.userInfo.put("job", floorValue);
    }
}
