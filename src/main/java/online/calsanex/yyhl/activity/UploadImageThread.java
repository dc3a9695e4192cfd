/*
 * Uploads AttestHouse's certificate file with its attest parameters to uploadImage on a background
 * thread. It posts the raw response to AttestHouse's handler as message 2, and failures are only
 * logged with no message sent.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import app.device.ErrorLogger;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class UploadImageThread extends Thread {

	final AttestHouse house;

	UploadImageThread(AttestHouse attestHouse) {
		house = attestHouse;
	}

	@Override
	public void run() {
		try {
			String endpoint = AppConfig.apiBaseUrl + "/imageService/uploadImage";
			String params = house.attestParams.toString();
			String result = SecureHttpUtil.uploadEncrypted(endpoint, house.certificateFile, params);
			// Code 2 sets this reply apart from EditHouseThread's code 3 on the same handler.
			Message message = house.handler.obtainMessage(2, result);
			house.handler.sendMessage(message);
		} catch (Exception e) {
			ErrorLogger.logError(house.context, e);
		}
	}
}
