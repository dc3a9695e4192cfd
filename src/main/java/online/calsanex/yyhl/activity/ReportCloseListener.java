package online.calsanex.yyhl.activity;

import android.view.View;

/**
 * Closes the report activity from the success dialog.
 */
class ReportCloseListener implements View.OnClickListener {
    final ReportUser reportUser;

    ReportCloseListener(ReportUser reportUser) {
        this.reportUser = reportUser;
    }

    @Override
    public void onClick(View view) {
        this.reportUser.finish();
    }
}
