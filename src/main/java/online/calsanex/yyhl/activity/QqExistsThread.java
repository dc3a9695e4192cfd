/*
 * Thread that asks userService/exists whether the QQ number held in RegisterDetail.profileData is
 * taken and sends the reply as message 2, which RegisterCheckHandler treats as the QQ check; the
 * Weixin check uses message 1 on the same handler.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

/// 服务器端验证QQ是否存在
class QqExistsThread extends Thread {
   final RegisterDetail registerDetail;

   QqExistsThread(RegisterDetail detail) {
      this.registerDetail = detail;
   }

   @Override
   public void run() {
      JSONObject params = new JSONObject();
      params.put("qq", RegisterDetail.profileData.get("qq"));
      String response = SecureHttpUtil.requestEncrypted(this.registerDetail.context, AppConfig.apiBaseUrl + "/userService/exists", params.toString());
      Map msg = new HashMap();
      msg.put("result", response);
      Message msgObj = this.registerDetail.handler.obtainMessage(2, msg);
      this.registerDetail.handler.sendMessage(msgObj);
   }
}
