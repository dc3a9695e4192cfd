/*
 * Requests the current user's head image list from the image service on a background thread and
 * returns the raw response to the owner's handler as message 3, wrapped under "result".
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class LoadHeadListThread extends Thread{
	final EditHead owner;
	LoadHeadListThread(EditHead owner){
		this.owner=owner;
	}
	@Override
	public void run(){
        // The filter fields are fixed numeric codes, and the page is offset 0 with limit 1, so at
        // most one entry is requested.
        JSONObject json=new JSONObject();
        json.put("userId",AppConfig.userId);
        json.put("type",1);
        json.put("state",1);
        json.put("enabled",1);
        json.put("fromTable",4);
        json.put("offset",0);
        json.put("limit",1);
			String requestUrl=AppConfig.apiBaseUrl+"/imageService/loadHeadList";
			String result=SecureHttpUtil.requestEncrypted(owner.context,requestUrl,json.toString());
			Map data=new HashMap();
			data.put("result",result);
			Message msg=owner.handler.obtainMessage(3,data);
			owner.handler.sendMessage(msg);
	}
}
