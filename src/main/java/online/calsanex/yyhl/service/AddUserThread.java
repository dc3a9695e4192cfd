/*
 * Runs on a background thread and sends the map from PhotoPicker.getDeviceInfo, plus fixed type 2
 * and from 1 fields, to the userService add endpoint through SecureHttpUtil.requestEncrypted. The
 * raw reply string is wrapped under result and posted to MainService's handler as message 4, where
 * MessageHandler checks it and passes the user map to saveUser.
 */
package online.calsanex.yyhl.service;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import app.device.PhotoPicker;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class AddUserThread extends Thread {
    final MainService service;

    AddUserThread(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        JSONObject json = new JSONObject();
        Map deviceInfo = PhotoPicker.getDeviceInfo(service.context);
        json.putAll(deviceInfo);
        json.put("type", 2);
        json.put("from", 1);
        String url = AppConfig.apiBaseUrl
                + "/userService/add";
        String res = SecureHttpUtil.requestEncrypted(service.context,
                url, json.toJSONString());
        Map map = new HashMap();
        map.put("result", res);
        Message msg = service.handler.obtainMessage(4, map);
        service.handler.sendMessage(msg);
    }
}
