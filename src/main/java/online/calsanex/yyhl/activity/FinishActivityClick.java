/*
 * Click listener that finishes the activity held in AttestIdentityHandler.identity, closing that
 * screen.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class FinishActivityClick
        implements View.OnClickListener {
    FinishActivityClick(AttestIdentityHandler attestIdentityHandler) {
        this.owner = attestIdentityHandler;
    }

    public void onClick(View view) {
        this.owner.identity.finish();
    }

    final AttestIdentityHandler owner;
}
