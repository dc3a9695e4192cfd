/*
 * Hides the confirmation dialog of AddMood and then finishes that activity.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class MoodCloseListener implements View.OnClickListener {
    final AddMood mood;

    MoodCloseListener(AddMood addMood) {
        this.mood =addMood;
    }

    @Override
    public void onClick(View view) {
        this.mood.confirmDialog.hide();
        this.mood.finish();
    }
}
