/*
 * Handles the confirm tap of the smoking picker. It hides the dialog, stores the current item's
 * trimmed value under "smoke" in the shared user info and shows its trimmed name in the smoke text
 * field.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class SmokePickClickListener implements View.OnClickListener {
    final EditUser user;
    final ArrayWheelAdapter adapter;
    final WheelView wheel;

    SmokePickClickListener(EditUser user, ArrayWheelAdapter adapter, WheelView wheel) {
        this.user = user;
        this.adapter = adapter;
        this.wheel = wheel;
    }

    @Override
    public void onClick(View v) {
        this.user.smokeDialog.hide();
        // Label and value are both read from the current item, so the text shown and the value
        // stored stay in step.
        String label = this.adapter.getItem(this.wheel.getCurrentItem()).get("name").toString().trim();
        String value = this.adapter.getItem(this.wheel.getCurrentItem()).get("value").toString().trim();
        EditUser.userInfo.put("smoke", value);
        this.user.smokeText.setText(label);
    }
}
