/*
 * Keeps one process-wide WebSocket to the server's socket service and forwards decrypted text
 * frames to MainService. connect opens a new socket only when none is open, a user id is set and
 * the network is up. The socket field is filled in onOpen, and isOpen reads OkHttp's internal
 * state by reflection. Close, closing and failure callbacks all cancel the stored socket.
 */
package online.calsanex.yyhl.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import app.device.ErrorLogger;
import app.device.PhotoPicker;

import app.common.ObjectUtil;
import app.common.ReflectUtil;
import app.common.TokenHolder;

import java.net.Proxy;
import java.net.URLEncoder;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import okio.ByteString;

import online.calsanex.yyhl.application.BaseApplication;
import online.calsanex.yyhl.service.MainService;

public class WebSocketUtil extends WebSocketListener {

	public static WebSocket socket;
	public static WebSocketUtil instance;

	public static Context context;

	public static WebSocketUtil connect(Context context) {
		try {
			WebSocketUtil.context = context;
			// socket is set only in onOpen, so isOpen stays false until the handshake finishes. A
			// second connect before then starts another connection and replaces instance.
			if (!isOpen() && !ObjectUtil.isEmpty(AppConfig.userId) && PhotoPicker.isNetworkAvailable(context)) {
				JSONObject params = PhotoPicker.commonParams(context);
				params.put("from", "1");
				params.put("userId", "" + AppConfig.userId);
				params.put("time", new Date().getTime());
				params.put("t", TokenHolder.token);

				// The params are encrypted and then URL-encoded twice before going into the query
				// string, so the server must decode twice before decrypting.
				String s = params.toJSONString();
				s = CryptoUtil.encrypt(s);
				s = URLEncoder.encode(s, "utf-8");
				s = URLEncoder.encode(s, "utf-8");

				// Replacing "http" with "ws" turns http into ws and https into wss.
				String url = AppConfig.apiBaseUrl.replace("http", "ws");
				url += "/socketService?p=2&params=" + s;

				Request request = new Request.Builder().url(url).build();

				OkHttpClient.Builder builder = new OkHttpClient.Builder();
				java.net.Proxy noProxy = java.net.Proxy.NO_PROXY;
				// NO_PROXY makes the socket connect directly and ignore any system proxy.
				builder.proxy(noProxy);
				OkHttpClient client = builder.build();
				instance = new WebSocketUtil();
				client.newWebSocket(request, instance);
			}
		} catch (Exception e) {
			ErrorLogger.logError(context, e);
		}
		// The result may be the earlier instance, or null if no connection has ever been started.
		return instance;
	}

	public static boolean isOpen() {
		try {
			if (socket == null) {
				return false;
			}

			// 通过反射读取 okhttp 内部状态
			Object failedObj = ReflectUtil.getField(socket, "failed");
			Object closeCodeObj = ReflectUtil.getField(socket, "receivedCloseCode");

			if (failedObj == null || closeCodeObj == null) {
				return false;
			}

			boolean failed = (boolean) failedObj;
			int closeCode = (int) closeCodeObj;
			if (failed || closeCode != -1) {
				return false;
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onClosed(WebSocket webSocket, int code, String reason) {
		// close cancels the stored socket but leaves the field set, so later isOpen calls depend
		// on the reflected failed and close-code state.
		close();
	}

	@Override
	public void onClosing(WebSocket webSocket, int code, String reason) {
		close();
	}

	@Override
	public void onFailure(WebSocket webSocket, Throwable t, Response response) {
		close();
	}

	@Override
	public void onMessage(WebSocket webSocket, ByteString bytes) {
	}

	@Override
	public void onMessage(WebSocket webSocket, String text) {
		try {
			text = CryptoUtil.decrypt(text);
			MainService.instance.postMessage(context, text);
		} catch (Exception e) {
			ErrorLogger.logError(BaseApplication.instance, e);
		}
	}

	@Override
	public void onOpen(WebSocket webSocket, Response response) {
		WebSocketUtil.socket = webSocket;
	}

	public static void close() {
		if (socket != null) {
			socket.cancel();
		}
	}

	public static void send(String text) {
		// Each call starts a new thread, so the order in which several sends go out is not fixed
		// by this method.
		new Thread(new WebSocketSendRunnable(text)).start();
	}
}
