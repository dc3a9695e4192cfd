/*
 * Dialog button listener that finishes the attestation activity, reaching it through the handler
 * that created this listener.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class FinishOnClick implements android.view.View.OnClickListener {
    final AttestHandler parent;

    FinishOnClick(AttestHandler parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View arg0) {
        this.parent.activity.finish();
    }
}
