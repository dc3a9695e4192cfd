/*
 * Sends the house edit parameters held by AttestHouse to the editHouse endpoint on a background
 * thread. It posts the raw response string to the AttestHouse handler as message 3, and any
 * failure is only logged against the AttestHouse context with no message sent.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import app.device.ErrorLogger;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class EditHouseThread extends Thread {

	final AttestHouse house;

	EditHouseThread(AttestHouse attestHouse) {
		house = attestHouse;
	}

	@Override
	public void run() {
		try {
			int what = 3;
			String url = AppConfig.apiBaseUrl + "/userService/editHouse";
			String result = SecureHttpUtil.requestEncrypted(house.context, url, house.houseParams.toString());
			Message msg = house.handler.obtainMessage(what, result);
			house.handler.sendMessage(msg);
		} catch (Exception e) {
			ErrorLogger.logError(house.context, e);
		}
	}
}
