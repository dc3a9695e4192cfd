/*
 * Finishes the Feedback activity passed at construction whenever the view is clicked.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class FeedbackCloseListener implements View.OnClickListener {
    final Feedback feedback;

    FeedbackCloseListener(Feedback feedback) {
        this.feedback = feedback;
    }

    @Override
    public void onClick(View view) {
        this.feedback.finish();
    }
}
