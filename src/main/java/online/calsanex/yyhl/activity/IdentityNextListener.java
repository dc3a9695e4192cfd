/*
 * Hides the submit-confirm dialog of AttestIdentity and then starts the upload through its
 * uploadCurrent method.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class IdentityNextListener implements View.OnClickListener {
    final AttestIdentity identity;

    IdentityNextListener(AttestIdentity attestIdentity) {
        this.identity = attestIdentity;
   }

    @Override
    public void onClick(View view) {
        this.identity.submitConfirmDialog.hide();
        this.identity.uploadCurrent();
    }
}
