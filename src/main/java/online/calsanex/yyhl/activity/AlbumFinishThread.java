/*
 * Sends the list of uploaded image ids to the upload-finish endpoint as a JSON array on a
 * background thread. It then hands the raw response string to the album's handler as message 5.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSON;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AlbumFinishThread extends Thread {
	final Album album;
	AlbumFinishThread(Album album) {
		this.album = album;
	}

	@Override
	public void run() {
		String data = SecureHttpUtil.requestEncrypted(
			album.context,
			AppConfig.apiBaseUrl + "/imageService/uploadAlbumImageFinish",
			JSON.toJSONString(album.uploadedPaths)
		);
		// In AlbumHandler, message 5 clears uploadedPaths, but only after the response passes
		// MainService's result check.
		Message msg = album.handler.obtainMessage(5, data);
		album.handler.sendMessage(msg);
	}
}
