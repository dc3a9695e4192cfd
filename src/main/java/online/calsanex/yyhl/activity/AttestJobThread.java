/*
 * Sends the job's submitParams to the edit-job endpoint on a background thread and posts the raw
 * response string to the job's handler as message 3.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AttestJobThread extends Thread {
	final AttestJob job;
	AttestJobThread(AttestJob job) {
		this.job = job;
	}

	@Override
	public void run() {
		String data = SecureHttpUtil.requestEncrypted(
			job.context,
			AppConfig.apiBaseUrl + "/userService/editJob",
			job.submitParams.toString()
		);
		Message msg = job.handler.obtainMessage(3, data);
		job.handler.sendMessage(msg);
	}
}
