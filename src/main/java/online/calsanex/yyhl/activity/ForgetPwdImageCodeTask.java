/*
 * On a background thread, sends the entered image code to the server for checking and posts the
 * reply string, wrapped in a map under "result", to the UI handler as message 5.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class ForgetPwdImageCodeTask extends Thread {
    final ForgetPwd pwd;
    final String code;

    ForgetPwdImageCodeTask(ForgetPwd pwd, String code) {
        this.pwd = pwd;
        this.code = code;
    }

    @Override
    public void run() {
        com.alibaba.fastjson.JSONObject json = new com.alibaba.fastjson.JSONObject();
        // The code is fixed when the task is built, not read from the screen at run time.
        json.put("code", this.code);
        String result = SecureHttpUtil.requestEncrypted(this.pwd.context,
                AppConfig.apiBaseUrl + "/imageService/checkImgCode",
                json.toJSONString());
        Map<String, Object> map = new HashMap<>();
        map.put("result", result);
        Message msg = this.pwd.uiHandler.obtainMessage(5, map);
        this.pwd.uiHandler.sendMessage(msg);
    }
}
