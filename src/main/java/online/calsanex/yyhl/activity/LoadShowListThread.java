/*
 * Requests up to 20 of the viewed user's images, newest id first, from loadShowList on a
 * background thread. It posts the raw response under "result" to ShowUser's handler as message 3.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class LoadShowListThread extends Thread {

	final ShowUser user;

	LoadShowListThread(ShowUser showUser) {
		user = showUser;
	}

	@Override
	public void run() {
		int what = 3;
		int limit = 20;
		int offset = 0;
		int spec = 2;
		int statusFrom = 1;
		JSONObject object = new JSONObject();
		object.put("limit", limit);
		object.put("offset", offset);
		object.put("type", spec);
		object.put("enabled", statusFrom);
		// statusFrom + 2 sends fromTable as 3, while "enabled" gets the plain 1.
		object.put("fromTable", statusFrom + 2);
		object.put("userId", user.userId);
		object.put("orderByIdDesc", "true");
		String url = AppConfig.apiBaseUrl + "/imageService/loadShowList";
		String result = SecureHttpUtil.requestEncrypted(user.context, url, object.toString());
		Map resultMap = new HashMap();
		resultMap.put("result", result);
		Message msg = user.handler.obtainMessage(what, resultMap);
		user.handler.sendMessage(msg);
	}
}
