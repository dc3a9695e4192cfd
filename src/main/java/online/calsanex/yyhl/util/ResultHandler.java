/*
 * Parses the JSON reply that an ActionThread posts and routes it to the owner's listener. A
 * "success" type deducts the request's coin cost and calls onSuccess with the "json" part. A
 * "金币余额不足" message applies the server's coin balance and calls onInsufficientCoin. Other failures
 * call onFailure, and every non-success reply is also passed to MainService.checkResult.
 */
package online.calsanex.yyhl.util;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;

import app.device.ErrorLogger;

import app.common.ObjectUtil;

import java.util.Map;

import online.calsanex.yyhl.service.MainService;

class ResultHandler extends Handler {
	final RequestManager owner;

	ResultHandler(RequestManager owner) {
		this.owner = owner;
	}

	@Override
	public void handleMessage(android.os.Message msg) {
		// A null reply or a missing "type" or "message" key throws inside this block. The
		// exception is logged and no listener is called.
		try {
			String result = (String) msg.obj;
			Map map = JSON.parseObject(result);
			if (map.get("type").toString().equals("success")) {
				Map json = (Map) map.get("json");
				if (owner.listener != null) {
					// Coins are deducted only when a listener is set. For example, 100 coins with
					// a pending "coin" of 10 leaves 90, which updateCoin stores and shows.
					AppConfig.coins -= ObjectUtil.toInt(owner.pendingParams.get("coin"));
					owner.updateCoin(AppConfig.coins);
					owner.listener.onSuccess(json);
				}
			} else {
				if (map.get("message").toString().equals("金币余额不足")) {
					Map json = (Map) map.get("json");
					if (owner.listener != null) {
						// On this failure, the balance comes from the server's json, not from
						// local arithmetic.
						int coin = ObjectUtil.toInt(json.get("coin"));
						owner.updateCoin(coin);
						owner.listener.onInsufficientCoin(json);
					}
				} else {
					if (owner.listener != null) {
						owner.listener.onFailure(map);
					}
				}
				MainService.instance.checkResult(owner.context, map);
			}
		} catch (Exception e) {
			ErrorLogger.logError(owner.context, e);
		}
	}
}
