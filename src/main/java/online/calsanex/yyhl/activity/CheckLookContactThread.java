/*
 * Posts the owner's pay parameters to the contact-check endpoint on a background thread, then
 * hands the raw response string to the owner's handler as message 7, wrapped in a map under
 * "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class CheckLookContactThread extends Thread{
	final ShowUser owner;
	CheckLookContactThread(ShowUser owner){
		this.owner=owner;
	}
	@Override
	public void run(){
		String requestUrl=AppConfig.apiBaseUrl+"/lookContactService/checkLookContact";
		String result=SecureHttpUtil.requestEncrypted(owner.context,requestUrl,owner.payParams.toString());
		
		Map data=new HashMap();
		data.put("result",result);
		
		Message msg=owner.handler.obtainMessage(7,data);
		owner.handler.sendMessage(msg);
	}
}
