/*
 * Click handler for ShowUser's confirm dialog that hides the dialog and opens the Album activity
 * from ShowUser.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.AppUtil;

class ShowUserAlbumListener implements View.OnClickListener {

    final ShowUser user;

    ShowUserAlbumListener(ShowUser user) {
        this.user = user;
    }

    @Override
    public void onClick(android.view.View v) {
        user.confirmDialog.hide();
        AppUtil.startActivity(user, Album.class);
    }
}
