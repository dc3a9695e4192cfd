/*
 * Sends the avatar request on a background thread, attaching the temp file only when withFile is
 * true. The raw response goes under "result" to the EditHead handler as message 2. Failures are
 * only logged, so in that case the handler gets no message.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.device.ErrorLogger;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class IconUploadThread extends Thread {
	final EditHead activity;
	final boolean withFile;
	IconUploadThread(EditHead activity, boolean withFile) {
		this.activity = activity;
		this.withFile = withFile;
	}
	@Override
	public void run() {
		try {
			File file = withFile ? activity.tempFile : null;
			String result = SecureHttpUtil.uploadEncrypted(AppConfig.apiBaseUrl + "/imageService/addIcon", file, activity.json.toString());
			Map map = new HashMap();
			map.put("result", result);
			Message msg = activity.handler.obtainMessage(2, map);
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
			ErrorLogger.logError(activity.context, e);
		}
	}
}
