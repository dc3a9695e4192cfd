/*
 * Closes the Setting screen's contact picker dialog when tapped.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class ContactPickerDismissClickListener implements View.OnClickListener {

    final Setting page;

    ContactPickerDismissClickListener(Setting s) {
        page = s;
    }

    @Override
    public void onClick(View v) {
        page.contactPickerDialog.dismiss();
    }
}
