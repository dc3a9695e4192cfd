package online.calsanex.yyhl.activity;

import android.view.View;

/**
 * Hides the delete-comment dialog and starts ModerateCommentThread, which reads the selection from
 * the same Mood.
 */
class MoodCommentClickListener implements View.OnClickListener {
    final Mood mood;

    MoodCommentClickListener(Mood mood) {
        this.mood = mood;
    }

    @Override
    public void onClick(View view) {
        mood.deleteCommentDialog.hide();
        new ModerateCommentThread(this).start();
    }
}
