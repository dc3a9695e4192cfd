/*
 * Hides ShowUserMood's delete dialog and starts an EditMoodThread, which makes the request off the
 * main thread.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class MoodHideClick
        implements View.OnClickListener {
    MoodHideClick(ShowUserMood showUserMood) {
        this.owner = showUserMood;
    }

    public void onClick(View view) {
        this.owner.deleteMoodDialog.hide();
        new EditMoodThread(this).start();
    }

    final ShowUserMood owner;
}
