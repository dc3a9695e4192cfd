/*
 * Confirm-button handler for an AttestDegree screen. It hides the dialog, launches the class held
 * in the static AttestDegree.activityClass if one is set, then finishes the screen.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.AppUtil;

class AttestDegreeClickListener implements View.OnClickListener {

    final AttestDegree activity;

    AttestDegreeClickListener(AttestDegree activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.confirmDialog.hide();
        if (AttestDegree.activityClass != null) {
            AppUtil.startActivity(activity, AttestDegree.activityClass);
            // Cleared after launching so a later click cannot start the same class again.
            AttestDegree.activityClass = null;
        }
        activity.finish();
    }
}
