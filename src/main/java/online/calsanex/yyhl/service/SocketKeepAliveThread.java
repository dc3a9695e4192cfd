/*
 * Calls WebSocketUtil.connect every ten seconds without end. A failing connect is logged and
 * retried at once, skipping the sleep, and an interrupt is also only logged.
 */
package online.calsanex.yyhl.service;

import app.device.ErrorLogger;

import online.calsanex.yyhl.util.WebSocketUtil;

/**
 * 保持WebSocket连接的线程
 */
class SocketKeepAliveThread extends Thread {
    final MainService service;

    SocketKeepAliveThread(MainService service) {
        this.service = service;
    }

    @Override
    public void run() {
        while (true) {
            try {
                WebSocketUtil.connect(service.context);
                // 延迟10秒
                sleep(10000);
            } catch (Exception ex) {
                ErrorLogger.logError(service.context, ex);
            }
        }
    }
}
