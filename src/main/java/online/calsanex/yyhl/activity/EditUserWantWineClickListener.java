/*
 * Confirm action for the want-wine picker on the user edit screen. It closes the dialog, reads the
 * name and value of the wheel's current item, and stores the value in the shared static userInfo
 * map or removes it. It then shows the name in the text field.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.common.ObjectUtil;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class EditUserWantWineClickListener implements View.OnClickListener {
    final EditUser user;
    final ArrayWheelAdapter wantWineAdapter;
    final WheelView wantWineWheelView;
    EditUserWantWineClickListener(EditUser user, ArrayWheelAdapter wantWineAdapter, WheelView wantWineWheelView) {
        this.user = user;
        this.wantWineAdapter = wantWineAdapter;
        this.wantWineWheelView = wantWineWheelView;
    }
    public void onClick(View v) {
        user.wantWineDialog.hide();
        String wantWine = wantWineAdapter.getItem(wantWineWheelView.getCurrentItem()).get("name").toString().trim();
        String wantWineValue = wantWineAdapter.getItem(wantWineWheelView.getCurrentItem()).get("value").toString().trim();
        // A value of -1 removes the key rather than storing it, yet the label still shows that
        // item's name.
        if(ObjectUtil.toInt(wantWineValue) == -1) {
            EditUser.userInfo.remove("wantWine");
        } else {
            EditUser.userInfo.put("wantWine", wantWineValue);
        }
        user.wantWineText.setText(wantWine);
    }
}
