/*
 * Hides the delete-comment dialog and starts a MoodCommentHideTask built from this listener.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class MoodCancelClick implements View.OnClickListener {
	final ShowUserMood mood;
	MoodCancelClick(ShowUserMood mood) {
		this.mood = mood;
	}

	@Override
	public void onClick(View v) {
		mood.deleteCommentDialog.hide();
		new MoodCommentHideTask(this).start();
	}
}
