/*
 * Confirm button of the exit dialog: it hides the dialog, opens the pending target activity if one
 * is set, and then finishes the current screen.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.AppUtil;

class AttestExitClick implements android.view.View.OnClickListener {
    final AttestJob activity;

    AttestExitClick(AttestJob attestJob) {
        this.activity = attestJob;
    }

    @Override
    public void onClick(View v) {
        this.activity.exitConfirmDialog.hide();
        if (AttestJob.targetClass != null) {
            AppUtil.startActivity(this.activity, AttestJob.targetClass);
            // The static target is cleared after it is used, so a later exit does not open the
            // same screen again.
            AttestJob.targetClass = null;
        }
        this.activity.finish();
    }
}
