/*
 * Confirm button of the logout dialog: it closes the dialog and then calls submitLogout on the
 * activity.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class LogoutClick implements android.view.View.OnClickListener {
    final Logout activity;

    LogoutClick(Logout logout) {
        this.activity = logout;
    }

    @Override
    public void onClick(View v) {
        // 提交注销
        this.activity.confirmDialog.hide();
        this.activity.submitLogout();
    }
}
