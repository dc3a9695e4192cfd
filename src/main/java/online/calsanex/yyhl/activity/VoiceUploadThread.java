/*
 * Uploads a recorded voice file with its name, extension and length to the voice service on a
 * background thread, then posts the response and the length to the Msg screen's handler as message
 * 6.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import app.device.ErrorLogger;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class VoiceUploadThread extends Thread{
	final Msg msg;
	final String filePath;
	final int length;

	VoiceUploadThread(Msg msg,String filePath,int length){
		this.msg=msg;
		this.filePath=filePath;
		this.length=length;
	}

	@Override
	public void run(){
		try{
			File file=new File(filePath);

			// A missing file ends the thread silently, so the handler gets no message.
			if(!file.exists()){
				return;
			}
			//准备数据
			JSONObject json=new JSONObject();
			// Name and format are cut after the last slash and the last dot; for /a/b/v1.amr this
			// gives v1.amr and amr.
			json.put("name",filePath.substring(filePath.lastIndexOf("/")+1));
			json.put("format",filePath.substring(filePath.lastIndexOf(".")+1));
			json.put("length",length);
			//上传文件
			String requestUrl=AppConfig.apiBaseUrl+"/voiceService/uploadVoice";
			String result=SecureHttpUtil.uploadEncrypted(requestUrl,file,json.toString());

			Map data=new HashMap();
			data.put("result",result);
			data.put("length",length);

			Message returnMessage=msg.handler.obtainMessage(6,data);
			msg.handler.sendMessage(returnMessage);
		}
		catch(Exception e){
			ErrorLogger.logError(msg.context,e);
		}
	}
}
