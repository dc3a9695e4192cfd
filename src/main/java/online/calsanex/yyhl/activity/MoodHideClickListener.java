/*
 * Click handler that hides the Mood report dialog, then starts MoodReportThread with this listener
 * on a new thread.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class MoodHideClickListener implements android.view.View.OnClickListener {

    final Mood mood;

    MoodHideClickListener(Mood mood) {
        this.mood = mood;
    }

    @Override
    public void onClick(View v) {
        this.mood.reportDialog.hide();
        new MoodReportThread(this).start();
    }
}
