/*
 * Closes the Setting screen's contact dialog when tapped; the picker dialog stays as it is.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class SettingSecondDismissListener implements View.OnClickListener {

    final Setting page;

    SettingSecondDismissListener(Setting s) {
        page = s;
    }

    @Override
    public void onClick(View v) {
        page.contactDialog.dismiss();
    }
}
