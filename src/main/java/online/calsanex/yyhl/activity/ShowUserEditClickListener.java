/*
 * Confirm action on the ShowUser screen: hides its confirm dialog, then opens the EditUser
 * activity.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.AppUtil;

class ShowUserEditClickListener implements View.OnClickListener {
    final ShowUser user;
    ShowUserEditClickListener(ShowUser user) {
        this.user = user;
    }
    public void onClick(View v) {
        user.confirmDialog.hide();
        AppUtil.startActivity(user, EditUser.class);
    }
}
