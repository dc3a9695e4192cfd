package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.AppUtil;
import online.calsanex.yyhl.util.AppConfig;

/**
 * Closes the credit dialog before opening CreditExplain from the moods tab.
 */
class MoodCreditListener implements View.OnClickListener {
    final Mood mood;

    MoodCreditListener(Mood mood) {
        this.mood = mood;
    }

    public void onClick(View v) {
        mood.creditDialog.hide();
        AppUtil.startActivity(mood.getActivity(), CreditExplain.class, "credit", AppConfig.credit + "");
    }
}
