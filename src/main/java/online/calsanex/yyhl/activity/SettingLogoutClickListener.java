/*
 * Hides the exit dialog, then calls refreshState on the shared MainService instance with the
 * Setting screen's context.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import online.calsanex.yyhl.service.MainService;

class SettingLogoutClickListener implements View.OnClickListener {

    final Setting page;

    SettingLogoutClickListener(Setting s) {
        page = s;
    }

    @Override
    public void onClick(View v) {
        page.exitDialog.hide();
        // MainService.instance is read directly, so the service instance must exist before this
        // button is used.
        MainService.instance.refreshState(page.context);
    }
}
