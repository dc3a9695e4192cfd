/*
 * Sends one text, encrypted with CryptoUtil, over WebSocketUtil.socket. If the socket is closed it
 * reconnects and polls every 100 ms, up to 100 times (about 10 s). If the socket is still closed
 * after that, the text is logged as unsent and dropped.
 */
package online.calsanex.yyhl.util;

import app.device.ErrorLogger;

/**
 * 加密后经WebSocket发送,连接已关闭时先重连
 */
class WebSocketSendRunnable implements Runnable {
	final String text;

	WebSocketSendRunnable(String text) {
		this.text = text;
	}

	@Override
	public void run() {
		try {
			if (!WebSocketUtil.isOpen()) {
				WebSocketUtil.connect(WebSocketUtil.context);

				// 连接在onOpen中建立,最多等待10秒
				for (int i = 0; i < 100 && !WebSocketUtil.isOpen(); i++) {
					Thread.sleep(100);
				}
			}

			if (WebSocketUtil.isOpen()) {
				WebSocketUtil.socket.send(CryptoUtil.encrypt(text));
			} else {
				ErrorLogger.logMessage("WebSocket未连接,消息未发送");
			}
		} catch (Exception e) {
			// Any failure, including an interrupted sleep, is logged and the text is not retried.
			ErrorLogger.logError(e);
		}
	}
}
