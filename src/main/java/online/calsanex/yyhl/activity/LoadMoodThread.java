/*
 * Fetches the viewed user's latest shown mood on a background thread. It sends the raw response,
 * wrapped in a map under "result", to the ShowUser handler as message 2.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class LoadMoodThread extends Thread {

	final ShowUser user;

	LoadMoodThread(ShowUser showUser) {
		user = showUser;
	}

	@Override
	public void run() {
		// Code 2 keeps this reply apart from LoadShowListThread's code 3 on the same handler.
		int what = 2;
		int enabled = 1;
		int offset = 0;
		// An offset of 0 with a limit of 1 asks for a single record, the first one.
		int limit = 1;
		JSONObject object = new JSONObject();
		object.put("createBy", user.userId);
		object.put("show", enabled);
		object.put("enabled", enabled);
		object.put("offset", offset);
		object.put("limit", limit);
		String url = AppConfig.apiBaseUrl + "/moodService/loadShowMood";
		String result = SecureHttpUtil.requestEncrypted(user.context, url, object.toString());
		Map resultMap = new HashMap();
		resultMap.put("result", result);
		Message msg = user.handler.obtainMessage(what, resultMap);
		user.handler.sendMessage(msg);
	}
}
