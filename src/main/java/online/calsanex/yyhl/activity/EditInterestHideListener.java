/*
 * Click listener that hides the confirm dialog held by the given EditInterest screen whenever its
 * view is tapped.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class EditInterestHideListener implements View.OnClickListener {
    final EditInterest interest;

    EditInterestHideListener(EditInterest interest) {
        this.interest = interest;
    }

    @Override
    public void onClick(View v) {
        interest.confirmDialog.hide();
    }
}
