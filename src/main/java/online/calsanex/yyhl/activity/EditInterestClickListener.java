/*
 * Returns from the interest screen to the user editor: a click starts EditUser for result, with
 * request code 1, from the held EditInterest and then finishes that screen.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.AppUtil;

/**
 * 编辑兴趣
 */
class EditInterestClickListener implements View.OnClickListener {

    final EditInterest interest;

    EditInterestClickListener(EditInterest interest) {
        this.interest = interest;
    }

    @Override
    public void onClick(View view) {
        AppUtil.startActivityForResult(interest, EditUser.class, 1);
        interest.finish();
    }
}
