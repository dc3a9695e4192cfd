/*
 * Hides the Mood screen's delete dialog, then starts MoodEditThread with this listener, through
 * which the thread reaches the Mood screen.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class MoodDisableClickListener implements View.OnClickListener {

    final Mood mood;

    MoodDisableClickListener(Mood m) {
        mood = m;
    }

    @Override
    public void onClick(View v) {
        mood.deleteDialog.hide();
        MoodEditThread thread = new MoodEditThread(this);
        thread.start();
    }
}
