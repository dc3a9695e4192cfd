package online.calsanex.yyhl.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.Map;

import app.common.ObjectUtil;
import app.device.AppUtil;

import online.calsanex.yyhl.wxapi.WXPayEntryActivity;

/**
 * 下单和支付. Wire form (the stand-in server reads the same):
 * POST apiBaseUrl + "/payService/createOrder" via SecureHttpUtil.requestEncrypted, body = the order
 * data: type, times, money, price, productId, name, detail, userId, payType (1 微信, 2 支付宝, 3 红包).
 * Reply "success": json = the order ("orderId", ...); for payType 1 it also holds the WeChat pay
 * fields appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign; for payType 3 it
 * means the order was paid from the hongbao balance.
 * Reply not "success" whose json holds "money" (the hongbao balance): balance too low.
 */
public class PayManager {
	public IWXAPI wxApi;
	Activity activity;
	PayCallback callback;
	Handler handler = new PayHandler(this);
	ProgressDialog progressDialog;

	public interface PayCallback {
		void onFailure(Map map);

		void onInsufficientBalance(Map map);

		void onFinished(Map map);
	}

	public PayManager(Activity activity) {
		this.activity = activity;
		wxApi = WXAPIFactory.createWXAPI(activity, WXPayEntryActivity.APP_ID);
		wxApi.registerApp(WXPayEntryActivity.APP_ID);
	}

	public void setCallback(PayCallback callback) {
		this.callback = callback;
	}

	/**
	 * 提交订单,结果在主线程处理
	 */
	public void createOrder(JSONObject data) {
		if (ObjectUtil.isEmpty(data.get("userId"))) {
			data.put("userId", AppConfig.userId);
		}

		progressDialog = AppUtil.showProgress(activity, progressDialog, "正在提交订单...");
		new OrderThread(this, data.toJSONString()).start();
	}

	void onOrderResult(String result) {
		AppUtil.dismissProgress(progressDialog);
		JSONObject reply = JSON.parseObject(result);
		Map order = reply.getJSONObject("json");

		if (!"success".equals(reply.getString("type")) || order == null) {
			if (order != null && order.get("money") != null) {
				if (callback != null) callback.onInsufficientBalance(order);
			} else {
				AppUtil.showToast(activity, reply.getString("message"));
				if (callback != null) callback.onFailure(reply);
			}
			return;
		}

		int payType = ObjectUtil.toInt(order.get("payType"), 0);

		if (payType == 1) {
			payByWeixin(order);
		} else if (payType == 3) {
			if (callback != null) callback.onFinished(order);
		} else {
			AppUtil.showToast(activity, "请先安装支付宝");
			if (callback != null) callback.onFailure(order);
		}
	}

	/**
	 * 调起微信支付,结果由WXPayEntryActivity回调
	 */
	private void payByWeixin(Map order) {
		if (!wxApi.isWXAppInstalled()) {
			AppUtil.showToast(activity, "请先安装微信");
			if (callback != null) callback.onFailure(order);
			return;
		}

		PayReq req = new PayReq();
		req.appId = ObjectUtil.toStr(order.get("appId"), WXPayEntryActivity.APP_ID);
		req.partnerId = ObjectUtil.toStr(order.get("partnerId"), "");
		req.prepayId = ObjectUtil.toStr(order.get("prepayId"), "");
		req.packageValue = ObjectUtil.toStr(order.get("packageValue"), "");
		req.nonceStr = ObjectUtil.toStr(order.get("nonceStr"), "");
		req.timeStamp = ObjectUtil.toStr(order.get("timeStamp"), "");
		req.sign = ObjectUtil.toStr(order.get("sign"), "");
		WXPayEntryActivity.callback = new WeixinPayResultCallback(this, order);

		if (!wxApi.sendReq(req)) {
			WXPayEntryActivity.callback = null;
			AppUtil.showToast(activity, "支付失败");
			if (callback != null) callback.onFailure(order);
		}
	}
}
