/*
 * Worker thread that sends car.carParams as an encrypted request to the editCar endpoint, then
 * posts the raw reply string to car.handler with message code 3.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class EditCarThread extends Thread {
	final AttestCar car;

	EditCarThread(AttestCar car) {
		super();
		this.car = car;
	}

	public void run() {
		String result = SecureHttpUtil.requestEncrypted(car.context,
				AppConfig.apiBaseUrl + "/userService/editCar",
				car.carParams.toString());
		Message msg = car.handler.obtainMessage(3, result);
		car.handler.sendMessage(msg);
	}
}
