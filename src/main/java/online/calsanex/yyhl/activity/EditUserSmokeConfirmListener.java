/*
 * Confirm handler for EditUser's smoking picker: it hides the dialog, reads the selected entry's
 * name and value, stores the value in the shared EditUser.userInfo and shows the name in
 * wantSmokeText.
 */
package online.calsanex.yyhl.activity;

import app.common.ObjectUtil;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class EditUserSmokeConfirmListener implements android.view.View.OnClickListener {

    final EditUser user;
    final ArrayWheelAdapter adapter;
    final WheelView wheel;

    EditUserSmokeConfirmListener(EditUser user, ArrayWheelAdapter adapter, WheelView wheel) {
        this.user = user;
        this.adapter = adapter;
        this.wheel = wheel;
    }

    @Override
    public void onClick(android.view.View v) {
        // 关闭对话框
        user.wantSmokeDialog.hide();

        // 被选中的吸烟选项
        String smokeText = adapter.getItem(wheel.getCurrentItem()).get("name").toString().trim();
        String smokeValue = adapter.getItem(wheel.getCurrentItem()).get("value").toString().trim();

        // A value of -1 removes the key instead of storing it, so that choice leaves wantSmoke
        // unset.
        if (ObjectUtil.toInt(smokeValue) == -1)
            EditUser.userInfo.remove("wantSmoke");
        else
            EditUser.userInfo.put("wantSmoke", smokeValue);

        user.wantSmokeText.setText(smokeText);
    }

}
