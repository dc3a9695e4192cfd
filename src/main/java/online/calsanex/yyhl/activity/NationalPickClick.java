/*
 * Confirm listener for EditUser's national picker. It hides the dialog, then takes the wheel's
 * current item, stores its trimmed "value" under "national" in the static EditUser.userInfo and
 * shows its trimmed "name" in nationalText.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class NationalPickClick
        implements View.OnClickListener {
    NationalPickClick(EditUser editUser, ArrayWheelAdapter arrayWheelAdapter, WheelView wheelView) {
        this.editUser = editUser;
        this.nationalAdapter = arrayWheelAdapter;
        this.nationalWheel = wheelView;
    }

    public void onClick(View view) {
        this.editUser.nationalDialog.hide();
        String obj = this.nationalAdapter.getItem(this.nationalWheel.getCurrentItem()).get("name").toString().trim();
        String obj2 = this.nationalAdapter.getItem(this.nationalWheel.getCurrentItem()).get("value").toString().trim();
        // userInfo is static, so this choice is visible to every EditUser instance until it is
        // overwritten.
        EditUser.userInfo.put("national", obj2);
        this.editUser.nationalText.setText(obj);
    }

    final EditUser editUser;
    final ArrayWheelAdapter nationalAdapter;
    final WheelView nationalWheel;
}
