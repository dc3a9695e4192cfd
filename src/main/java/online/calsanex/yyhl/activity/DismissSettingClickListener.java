package online.calsanex.yyhl.activity;

import android.view.View;

/**
 * Dismisses the visitorDialog of the given Setting when clicked.
 */
class DismissSettingClickListener implements View.OnClickListener {
    final Setting setting;

    DismissSettingClickListener(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onClick(View view) {
        setting.visitorDialog.dismiss();
    }
}
