/*
 * Uploads album.currentFile with album.jsonParams to the image upload endpoint on a background
 * thread and posts the response as message 4, where AlbumHandler records the returned
 * imageAlbumId. On an exception it only logs, so the handler gets no message.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import app.device.ErrorLogger;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AlbumUploadThread extends Thread {
	final Album album;
	AlbumUploadThread(Album album) {
		this.album = album;
	}

	@Override
	public void run() {
		try {
			String data = SecureHttpUtil.uploadEncrypted(
				AppConfig.apiBaseUrl + "/imageService/uploadImage", album.currentFile,
				album.jsonParams.toString()
			);
			Message msg = album.handler.obtainMessage(4, data);
			album.handler.sendMessage(msg);
		} catch (Exception e) {
			ErrorLogger.logError(album.context, e);
		}

	}
}
