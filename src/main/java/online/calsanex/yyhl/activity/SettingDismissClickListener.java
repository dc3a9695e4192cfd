/*
 * Click handler that only dismisses the Setting screen's exit dialog and does nothing else.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class SettingDismissClickListener implements android.view.View.OnClickListener {

    final Setting setting;

    SettingDismissClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View v) {
        this.setting.exitDialog.dismiss();
    }
}
