/*
 * Click handler for the AttestHouse confirm dialog: it hides the dialog, opens the pending target
 * activity if one is set, then finishes the activity.
 */
package online.calsanex.yyhl.activity;

import app.device.AppUtil;

class AttestHouseCloseListener implements android.view.View.OnClickListener {

    final AttestHouse house;

    AttestHouseCloseListener(AttestHouse house) {
        this.house = house;
    }

    @Override
    public void onClick(android.view.View v) {
        house.confirmMsgDialog.hide();

        if (AttestHouse.targetClass != null) {
            AppUtil.startActivity(house, AttestHouse.targetClass);
            // Cleared after use so a later close does not open the same activity again.
            AttestHouse.targetClass = null;
        }

        house.finish();
    }
}
