/*
 * Receives the result of one order's payment started through WXPayEntryActivity. onResult clears
 * the static WXPayEntryActivity.callback and, only when what is 1, passes the order on to
 * manager.callback. onDone dismisses manager's progress dialog.
 */
package online.calsanex.yyhl.util;

import java.util.Map;

import app.device.AppUtil;

import online.calsanex.yyhl.wxapi.WXPayEntryActivity;

/**
 * 微信支付结果:成功时通知支付完成
 */
class WeixinPayResultCallback implements WXPayEntryActivity.PayCallback {
	final PayManager manager;
	final Map order;

	WeixinPayResultCallback(PayManager manager, Map order) {
		this.manager = manager;
		this.order = order;
	}

	@Override
	public void onResult(int what, String msg) {
		WXPayEntryActivity.callback = null;

		if (what == 1 && manager.callback != null) {
			manager.callback.onFinished(order);
		}
	}

	@Override
	public void onDone() {
		AppUtil.dismissProgress(manager.progressDialog);
	}
}
