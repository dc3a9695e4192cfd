/*
 * When the attached view is clicked, hides ShowUser's confirm dialog and opens the Setting
 * activity.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.AppUtil;

/**
 * 点击事件监听器：打开设置 Activity
 */
class SettingClickListener implements View.OnClickListener {

    final ShowUser user;

    SettingClickListener(ShowUser user) {
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        // 隐藏提示框
        user.confirmDialog.hide();
        // 打开设置界面
        AppUtil.startActivity(user, Setting.class);
    }
}
