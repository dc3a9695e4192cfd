/*
 * Uploads the owner's certificate file with its degree info to the image endpoint on a background
 * thread and passes the response string to the owner's handler as message 2.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

import app.device.ErrorLogger;

class ImageUploadThread extends Thread{
	final AttestDegree owner;
	ImageUploadThread(AttestDegree owner){
		this.owner=owner;
	}
	@Override
	public void run(){
		try{
			//上传文件
			String requestUrl=AppConfig.apiBaseUrl+"/imageService/uploadImage";
			String result=SecureHttpUtil.uploadEncrypted(requestUrl,owner.certFile,owner.degreeInfo.toString());
			
			Message msg=owner.handler.obtainMessage(2,result);
			owner.handler.sendMessage(msg);
		}
		catch(Exception e){
			// A failure is only logged, so the handler receives no message 2 for this upload.
			ErrorLogger.logError(owner.context,e);
		}
	}
}
