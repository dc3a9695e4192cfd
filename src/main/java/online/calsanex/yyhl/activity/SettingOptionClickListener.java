/*
 * Closes the settings message dialog, then acts on the option fixed at construction. Option 1
 * requests AppConfig.requiredPermissions with request code 1, option 2 opens the app's system
 * settings, and option 3 opens the settings page with code 0. Any other option only closes the
 * dialog.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.PhotoPicker;
import online.calsanex.yyhl.util.AppConfig;

class SettingOptionClickListener implements View.OnClickListener {
    final Setting setting;
    final int option;

    SettingOptionClickListener(Setting setting, int option) {
        this.setting = setting;
        this.option = option;
    }

    @Override
    public void onClick(View v) {
        setting.msgDialog.dismiss();
        if (option == 1) {
            PhotoPicker.requestPermissions(setting, AppConfig.requiredPermissions, 1);
        } else if (option == 2) {
            PhotoPicker.openAppSettings(setting, setting.context.getPackageName());
        } else if (option == 3) {
            PhotoPicker.openSettingsPage(setting, 0);
        }
    }
}
