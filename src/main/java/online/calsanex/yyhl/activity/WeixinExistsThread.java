/*
 * Thread that asks userService/exists whether the Weixin id in RegisterDetail.profileData is taken
 * and sends the reply as message 1 in a result map; RegisterCheckHandler starts the background
 * task when the id is free.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/// 服务器验证微信是否存在
class WeixinExistsThread extends Thread {
   final RegisterDetail registerDetail;

   WeixinExistsThread(RegisterDetail detail) {
      this.registerDetail = detail;
   }

   @Override
   public void run() {
      JSONObject params = new JSONObject();
      params.put("weixin", RegisterDetail.profileData.get("weixin"));
      String response = SecureHttpUtil.requestEncrypted(this.registerDetail.context, AppConfig.apiBaseUrl + "/userService/exists", params.toString());
      Map msg = new HashMap();
      msg.put("result", response);
      Message msgObj = this.registerDetail.handler.obtainMessage(1, msg);
      this.registerDetail.handler.sendMessage(msgObj);
   }
}
