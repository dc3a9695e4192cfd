/*
 * Click handler that hides the dialog held in the ShowUser screen's confirmDialog field.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final ShowUser context;

    DismissClickListener(ShowUser context) {
        this.context = context;
    };

    @Override
    public void onClick(View view) {
        context.confirmDialog.hide();
    }

}
