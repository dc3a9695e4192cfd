/*
 * Fills the shared job.tempParams with metadata for job.currentFile, sends it to the
 * check-sha-and-save endpoint, and posts the response to the handler as message 1. Both the
 * success path and the exception path post message 1; on failure the payload is null.
 */
package online.calsanex.yyhl.activity;

import android.graphics.BitmapFactory;
import android.os.Message;

import app.device.ErrorLogger;
import app.common.FileSha;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AttestPhotoThread extends Thread {
	final AttestJob job;
	AttestPhotoThread(AttestJob job) {
		this.job = job;
	}

	@Override
	public void run() {
		try {
			if(job.tempPath != null) {
				job.tempParams.put("albumId", job.tempPath);
			}
			BitmapFactory.Options bo = new BitmapFactory.Options();
			// With inJustDecodeBounds set, decodeFile only fills bo's outWidth and outHeight and
			// does not decode pixels. If the file cannot be decoded, those stay at -1.
			bo.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(job.currentFile.getAbsolutePath(), bo);
			int width = bo.outWidth;
			int height = bo.outHeight;
			job.tempParams.put("width", width);
			job.tempParams.put("height", height);

			// Ampersands are stripped first, and the format is the text after the last dot. For
			// example, "a&b.jpg" gives oldName "ab.jpg" and format "jpg"; with no dot, lastIndexOf
			// returns -1 and the whole name becomes the format.
			String fileName = job.currentFile.getName().replaceAll("&","");
			job.tempParams.put("oldName", fileName);
			job.tempParams.put("format", fileName.substring(fileName.lastIndexOf(".") + 1));
			job.tempParams.put("type", 10);
			job.tempParams.put("albumType", 9);
			String sha = FileSha.digest(job.currentFile, 2);
			job.tempParams.put("sha", sha);

			String data = SecureHttpUtil.requestEncrypted(job.context,
				AppConfig.apiBaseUrl + "/imageService/checkShaAndSave",
				job.tempParams.toString()
			);
			Message msg = job.handler.obtainMessage(1, data);
			job.handler.sendMessage(msg);
		} catch (Exception e) {
			ErrorLogger.logError(job.context, e);
			job.handler.sendMessage(job.handler.obtainMessage(1, null));
		}

	}
}
