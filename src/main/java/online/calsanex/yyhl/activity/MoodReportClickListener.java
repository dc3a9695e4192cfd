/*
 * On the report confirm tap, hides the report dialog and starts a background task that reports the
 * screen's selected mood.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class MoodReportClickListener implements View.OnClickListener {
    final ShowUserMood mood;

    MoodReportClickListener(ShowUserMood mood) { this.mood = mood; }

    @Override
    public void onClick(View v) {
        this.mood.reportDialog.hide();
        new MoodReportTask(this).start();
    }
}
