/*
 * Confirm handler for EditUser's marriage wheel: hides marriageDialog, displays the chosen item's
 * name in marriageText and saves its value under "marriage" in the static EditUser.userInfo map
 * shared with the other pickers.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class EditUserMarriageClick implements View.OnClickListener {
    final EditUser editUser;
    final ArrayWheelAdapter psa;
    final WheelView ptower;

    EditUserMarriageClick(EditUser editUser, ArrayWheelAdapter arrayWheelAdapter, WheelView wheelView) {
        this.editUser = editUser;
        this.psa = arrayWheelAdapter;
        this.ptower = wheelView;
    }

    @Override
    public void onClick(View v) {
        this.editUser.marriageDialog.hide();
        // Trimming applies to both fields read from the current item, so surrounding spaces never
        // reach the label or userInfo.
        String floorName = this.psa.getItem(this.ptower.getCurrentItem()).get("name").toString().trim();
        String floorValue = this.psa.getItem(this.ptower.getCurrentItem()).get("value").toString().trim();
        this.editUser.marriageText.setText(floorName);
        EditUser.userInfo.put("marriage", floorValue);
    }
}
