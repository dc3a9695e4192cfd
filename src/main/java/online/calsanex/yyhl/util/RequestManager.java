/*
 * Sends JSON API requests for an activity and delivers their parsed results to a ResponseListener.
 * request adds appType and channel to the params, keeps them as pendingParams, and starts an
 * ActionThread. ResultHandler then parses the reply on the handler's thread and calls the
 * listener. It also updates coins through updateCoin.
 */
package online.calsanex.yyhl.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

import online.calsanex.yyhl.activity.Find;

public class RequestManager {
	ResponseListener listener;
	@SuppressLint("HandlerLeak")
	Handler handler = new ResultHandler(this);
	private Activity activity;
	Context context;
	/**
	 * Only the latest request's params are kept. ResultHandler reads "coin" from whatever is
	 * stored when a reply arrives.
	 */
	Map pendingParams;

	public interface ResponseListener {
		void onSuccess(Map map);

		void onFailure(Map map);

		void onInsufficientCoin(Map map);
	}

	public RequestManager(Activity activity) {
		this.activity = activity;
		context = activity;
	}

	public void request(JSONObject params) {
		pendingParams = params;
		params.put("appType", 2);
		// userInfo must hold "channel", otherwise toString throws before any thread starts.
		params.put("channel", AppConfig.userInfo.get("channel").toString());
		ActionThread thread = new ActionThread(this, params);
		thread.start();
	}

	/**
	 * This writes the balance into both userInfo and AppConfig.coins, so the two copies stay
	 * equal. It then refreshes Find's VIP display if that screen exists.
	 */
	public void updateCoin(int coins) {
		AppConfig.userInfo.put("coin", coins);
		AppConfig.coins = coins;
		if (Find.instance != null) {
			Find.instance.refreshVipInfo();
		}
	}

	public ResponseListener getListener() {
		return listener;
	}

	public void setListener(ResponseListener listener) {
		this.listener = listener;
	}
}
