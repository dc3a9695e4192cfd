/*
 * Uploads job.currentFile with job.tempParams to the image upload endpoint on a background thread
 * and posts the response to the job's handler as message 2. An exception is only logged, so in
 * that case the handler receives nothing.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import app.device.ErrorLogger;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AttestJobUploadThread extends Thread {
	final AttestJob job;
	AttestJobUploadThread(AttestJob job) {
		this.job = job;
	}

	@Override
	public void run() {
		try {
			String data = SecureHttpUtil.uploadEncrypted(
				AppConfig.apiBaseUrl + "/imageService/uploadImage", job.currentFile,
				job.tempParams.toString()
			);
			Message msg = job.handler.obtainMessage(2, data);
			job.handler.sendMessage(msg);
		} catch (Exception e) {
			ErrorLogger.logError(job.context, e);
		}

	}
}
