package online.calsanex.yyhl.activity;

import android.view.View;

import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

class ParentWheelConfirm implements android.view.View.OnClickListener {
    final EditUser activity;
    final WheelView wheel;
    final ArrayWheelAdapter adapter;

    ParentWheelConfirm(EditUser user, ArrayWheelAdapter adapter, WheelView wheel) {
        this.activity = user;
        this.adapter = adapter;
        this.wheel = wheel;
    }

    @Override
    public void onClick(View v) {
        // The dialog is hidden, not dismissed, so the same dialog can be shown again.
        this.activity.parentStateDialog.hide();
        String name = this.adapter.getItem(this.wheel.getCurrentItem()).get("name").toString().trim();
        String value = this.adapter.getItem(this.wheel.getCurrentItem()).get("value").toString().trim();
        // Only the trimmed "value" is stored in the shared EditUser.userInfo under "parentState";
        // the "name" is only displayed.
        EditUser.userInfo.put("parentState", value);
        this.activity.parentStateText.setText(name);
    }
}
