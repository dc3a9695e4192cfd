/*
 * Confirm listener for EditUser's god picker. It hides the dialog, then reads the wheel's current
 * item, stores its trimmed "value" under "god" in the static EditUser.userInfo and shows its
 * trimmed "name" in godText.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class GodPickClick
        implements View.OnClickListener {
    GodPickClick(EditUser editUser, ArrayWheelAdapter arrayWheelAdapter,
                 WheelView wheelView) {
        this.editUser = editUser;
        this.godAdapter = arrayWheelAdapter;
        this.godWheel = wheelView;
    }

    public void onClick(View view) {
        this.editUser.godDialog.hide();
        // Both lookups use the same current index, so the name and the value come from one entry.
        String obj = this.godAdapter.getItem(this.godWheel.getCurrentItem()).get("name").toString().trim();
        String obj2 = this.godAdapter.getItem(this.godWheel.getCurrentItem()).get("value").toString().trim();
        EditUser.userInfo.put("god", obj2);
        this.editUser.godText.setText(obj);
    }

    final EditUser editUser;
    final ArrayWheelAdapter godAdapter;
    final WheelView godWheel;
}
