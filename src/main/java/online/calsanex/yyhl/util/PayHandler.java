/*
 * Passes each order reply to PayManager.onOrderResult on the main thread, so the result can update
 * dialogs and toasts.
 */
package online.calsanex.yyhl.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 主线程处理下单结果
 */
class PayHandler extends Handler {
	final PayManager manager;

	PayHandler(PayManager manager) {
		// Bound to the main looper, so it works even when it is created on a thread without a
		// looper.
		super(Looper.getMainLooper());
		this.manager = manager;
	}

	@Override
	public void handleMessage(Message msg) {
		manager.onOrderResult((String) msg.obj);
	}
}
