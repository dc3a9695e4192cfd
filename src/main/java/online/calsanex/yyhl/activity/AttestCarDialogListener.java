/*
 * Closes the confirm dialog and opens AttestCar.activityClass if it is set, then finishes the
 * screen; clearing the static means that target is used only once.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.AppUtil;

class AttestCarDialogListener implements View.OnClickListener {

	final AttestCar car;

	AttestCarDialogListener(AttestCar car) {
		this.car = car;
	}

	@Override
	public void onClick(View v) {
		car.confirmDialog.hide();
		if (AttestCar.activityClass != null) {
			AppUtil.startActivity(car, AttestCar.activityClass);
			AttestCar.activityClass = null;
		}
		car.finish();
	}
}
