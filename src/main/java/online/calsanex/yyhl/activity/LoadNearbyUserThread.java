/*
 * Builds the nearby-user query from the gender filter and the caller's parameters and posts it to
 * loadNearbyUser on a background thread. It then sends the raw response under "result" to
 * NearbyUser's handler as message 1.
 */
package online.calsanex.yyhl.activity;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.SecureHttpUtil;

class LoadNearbyUserThread extends Thread {

	final NearbyUser user;
	final Map params;

	LoadNearbyUserThread(NearbyUser nearbyUser, Map params) {
		this.user = nearbyUser;
		this.params = params;
	}

	@Override
	public void run() {
		int what = 1;
		int offset = 0;
		int noLimit = 100;
		JSONObject jsonObj = new JSONObject();
		// A gender of 0 leaves out the "sex" key, so no sex filter is sent.
		if (user.gender != 0) {
			jsonObj.put("sex", user.gender);
		}
		// Keys in params can replace "sex" here, but every put below overrides params; an "offset"
		// of 40 in params still goes out as 0.
		jsonObj.putAll(params);
		jsonObj.remove("nearbyBuildings");
		jsonObj.put("distance", "true");
		jsonObj.put("notId", AppConfig.userId);
		jsonObj.put("enabled", "1");
		jsonObj.put("orderByIcon", "true");
		jsonObj.put("offset", offset);
		jsonObj.put("limit", AppConfig.isVip ? 10 : noLimit);
		String url = AppConfig.apiBaseUrl + "/userService/loadNearbyUser";
		String result = SecureHttpUtil.requestEncrypted(user.context, url, JSON.toJSONString(jsonObj));
		Map resultMap = new HashMap();
		resultMap.put("result", result);
		Message msg = user.handler.obtainMessage(what, resultMap);
		user.handler.sendMessage(msg);
	}
}
