/*
 * Closes NearbyUser's message dialog, sets its resumeRefresh flag, and passes the app's package
 * name to PhotoPicker.openAppSettings.
 */
package online.calsanex.yyhl.activity;

import android.view.View;

import app.device.PhotoPicker;

class SettingsClickListener implements View.OnClickListener {

	final NearbyUser user;

	SettingsClickListener(NearbyUser nearbyUser) {
		user = nearbyUser;
	}

	@Override
	public void onClick(View view) {
		user.messageDialog.dismiss();
		user.resumeRefresh = true;
		PhotoPicker.openAppSettings(user.getActivity(), user.context.getPackageName());
	}
}
