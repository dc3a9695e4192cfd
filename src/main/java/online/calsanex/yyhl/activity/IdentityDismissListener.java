/*
 * Hides the exit dialog of AttestIdentity, opens a pending activity when one is set, then
 * finishes.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.AppUtil;

class IdentityDismissListener implements View.OnClickListener {
    final AttestIdentity identity;

    IdentityDismissListener(AttestIdentity attestIdentity) {
        this.identity = attestIdentity;
    }

    @Override
    public void onClick(View view) {
        this.identity.exitConfirmDialog.hide();
        // Continue to the pending activity, if one was set, before closing
        if (AttestIdentity.targetClass != null) {
            AppUtil.startActivity(this.identity, AttestIdentity.targetClass);
            // The static field is cleared after use, so a later dismissal from any AttestIdentity
            // does not open it again.
            AttestIdentity.targetClass = null;
        }
        this.identity.finish();
    }
}
