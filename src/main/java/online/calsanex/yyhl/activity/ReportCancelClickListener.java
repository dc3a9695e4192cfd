package online.calsanex.yyhl.activity;

import android.view.View;

/**
 * Hides the confirmation dialog and finishes the ReportUser activity when clicked.
 */
class ReportCancelClickListener implements View.OnClickListener {
    final ReportUser reportUser;

    ReportCancelClickListener(ReportUser reportUser) {
        this.reportUser = reportUser;
    }

    @Override
    public void onClick(View view) {
        reportUser.confirmDialog.hide();
        reportUser.finish();
    }
}
