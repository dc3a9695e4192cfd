package online.calsanex.yyhl.activity;

import android.view.View;

/**
 * Finishes the activity held in owner.car when the view is clicked.
 */
class FinishActivityClickListener implements View.OnClickListener {
    final CarAttestHandler owner;

    FinishActivityClickListener(CarAttestHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        owner.car.finish();
    }
}
