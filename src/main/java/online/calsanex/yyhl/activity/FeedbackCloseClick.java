/*
 * Exit-dialog button handler that hides Feedback's exitDialog and then finishes the Feedback
 * activity.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class FeedbackCloseClick implements View.OnClickListener{
    final Feedback feedback;

    FeedbackCloseClick(Feedback parent) {
        this.feedback = parent;
    }

    @Override
    public void onClick(View view) {
        this.feedback.exitDialog.hide();
        this.feedback.finish();
    }
}
