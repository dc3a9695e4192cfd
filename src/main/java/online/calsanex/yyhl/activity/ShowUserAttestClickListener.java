/*
 * Hides ShowUser's confirm dialog first, so it is closed when the identity attestation screen
 * opens.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.AppUtil;

/**
 * 去实名认证
 */
class ShowUserAttestClickListener implements View.OnClickListener {
    final ShowUser user;

    ShowUserAttestClickListener(ShowUser user) {
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        user.confirmDialog.hide();
        AppUtil.startActivity(user, AttestIdentity.class);
    }
}
