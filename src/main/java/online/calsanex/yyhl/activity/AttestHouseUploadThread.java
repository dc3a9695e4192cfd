/*
 * Runs off the UI thread to fill house.attestParams with the certificate image's metadata, then
 * sends those parameters as text through SecureHttpUtil.requestEncrypted. resultText, when
 * present, becomes the albumId. On an exception the error is logged and message 1 still goes out,
 * with null as its object, so the handler always receives a reply.
 */
package online.calsanex.yyhl.activity;

import android.graphics.BitmapFactory;
import android.os.Message;

import app.common.FileSha;
import app.device.ErrorLogger;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/**
 * 检查房产证明图片是否已上传,结果以原始字符串发给handler的消息1
 */
class AttestHouseUploadThread extends Thread {

	final AttestHouse house;

	AttestHouseUploadThread(AttestHouse house) {
		this.house = house;
	}

	@Override
	public void run() {
		try {
			if (house.resultText != null) {
				// 设置图片所属的相册
				house.attestParams.put("albumId", house.resultText);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Reads only the image header, so the width and height are known without decoding any
			// pixels.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(house.certificateFile.getAbsolutePath(), options);
			house.attestParams.put("width", options.outWidth);
			house.attestParams.put("height", options.outHeight);
			// Every '&' is removed from the file name; for example "a&b.jpg" becomes "ab.jpg".
			String oldName = house.certificateFile.getName().replaceAll("&", "");
			house.attestParams.put("oldName", oldName);
			// The format is the text after the last dot ("jpg" in the example); a name with no dot
			// yields the whole name.
			house.attestParams.put("format", oldName.substring(oldName.lastIndexOf(".") + 1));
			house.attestParams.put("type", 12);
			house.attestParams.put("albumType", 9);
			house.attestParams.put("sha", FileSha.digest(house.certificateFile, 2));
			String result = SecureHttpUtil.requestEncrypted(house.context, AppConfig.apiBaseUrl + "/imageService/checkShaAndSave", house.attestParams.toString());
			Message msg = house.handler.obtainMessage(1, result);
			house.handler.sendMessage(msg);
		} catch (Exception e) {
			ErrorLogger.logError(house.context, e);
			house.handler.sendMessage(house.handler.obtainMessage(1, null));
		}
	}
}
