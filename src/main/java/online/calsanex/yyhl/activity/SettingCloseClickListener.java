/*
 * Closes both contact dialogs on the Setting screen and calls uploadContactTimes. If
 * Setting.contactTimes is 0, it then saves "true" under the isCloseContact preference key.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.PreferenceStore;
import app.common.CommonUtils;

class SettingCloseClickListener implements View.OnClickListener {

    final Setting page;

    SettingCloseClickListener(Setting s) {
        page = s;
    }

    @Override
    public void onClick(View v) {
        page.contactPickerDialog.dismiss();
        page.contactDialog.dismiss();
        page.uploadContactTimes();
        // The count is checked after uploadContactTimes returns, so any change that call makes
        // decides whether the preference is written.
        if (Setting.contactTimes == 0) {
            PreferenceStore.putString(CommonUtils.prefKey("isCloseContact"), "true");
        }
    }
}
