/*
 * Cancel-button handler for the update dialog; it closes service.updateDialog, which
 * showUpdateDialog must already have created.
 */
package online.calsanex.yyhl.service;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final MainService service;

    DismissClickListener(MainService service) {
        this.service = service;
    }

    @Override
    public void onClick(View v) {
        service.updateDialog.dismiss();
    }
}
