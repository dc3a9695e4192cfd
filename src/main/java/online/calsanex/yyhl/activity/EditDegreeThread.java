/*
 * Sends the owner's degree parameters to the degree-editing endpoint off the main thread and
 * returns the raw response string, unwrapped, to the owner's handler as message 3.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class EditDegreeThread extends Thread{
	final AttestDegree owner;
	EditDegreeThread(AttestDegree owner){
		this.owner=owner;
	}
	@Override
	public void run(){
		String requestUrl=AppConfig.apiBaseUrl+"/userService/editDegree";
		String result=SecureHttpUtil.requestEncrypted(owner.context,requestUrl,owner.degreeParams.toString());
		
		Message msg=owner.handler.obtainMessage(3,result);
		owner.handler.sendMessage(msg);
	}
}
