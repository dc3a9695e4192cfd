/*
 * Fills activity.json on a background thread with the avatar's checksum, pixel size, name, format
 * and fixed crop fields. It then calls the check-and-save endpoint and posts the raw reply under
 * "result" to the EditHead handler as message 1. Any exception is logged and no message is sent.
 */
package online.calsanex.yyhl.activity;

import android.graphics.BitmapFactory;
import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import app.common.FileSha;
import app.device.ErrorLogger;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class ImageInfoThread extends Thread {
	final EditHead activity;
	ImageInfoThread(EditHead activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		try {
			String fileChecksum = FileSha.digest(activity.tempFile, 2);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decoding bounds only fills outWidth and outHeight without allocating pixels; a file
			// that cannot be decoded leaves them at -1.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(activity.tempFile.getAbsolutePath(), options);
			activity.json.put("width", options.outWidth);
			activity.json.put("height", options.outHeight);
			// Any "&" is removed from the file name before it is sent.
			String oldName = activity.tempFile.getName().replaceAll("&","");
			activity.json.put("oldName", oldName);
			// The format is the text after the last dot, so "face.jpg" gives "jpg"; a name with no
			// dot gives the whole name, since lastIndexOf returns -1 and the substring starts at
			// 0.
			activity.json.put("format", oldName.substring(oldName.lastIndexOf(".") + 1));
			activity.json.put("type", 1);
			activity.json.put("albumType", 1);
			activity.json.put("sha", fileChecksum);
			activity.json.put("xaxis", 0);
			activity.json.put("yaxis", 0);
			activity.json.put("zoomWidth", 150);
			activity.json.put("zoomHeight", 150);
			String result = SecureHttpUtil.requestEncrypted(activity.context, AppConfig.apiBaseUrl + "/imageService/checkShaAndSave", activity.json.toString());
			Map map = new HashMap();
			map.put("result", result);
			Message msg = activity.handler.obtainMessage(1, map);
			activity.handler.sendMessage(msg);
		} catch (Exception e) {
			ErrorLogger.logError(activity.context, e);
		}
	}
}
