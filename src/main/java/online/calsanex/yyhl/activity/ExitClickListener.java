/*
 * Finishes the AttestHouse activity, reached through the handler's house field, when the success
 * dialog's button is clicked.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

class ExitClickListener implements View.OnClickListener {
    final AttestHouseHandler handler;

    ExitClickListener(AttestHouseHandler houseHandler) {
        this.handler = houseHandler;
    }

    @Override
    public void onClick(View view) {
        AttestHouse attestHouse = this.handler.house;
        attestHouse.finish();
    }
}
