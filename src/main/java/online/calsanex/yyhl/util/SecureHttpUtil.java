package online.calsanex.yyhl.util;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import app.common.TokenHolder;
import app.device.ErrorLogger;
import app.device.HeaderInterceptor;

/**
 * 加密请求. Wire form (the stand-in server reads the same):
 * requestEncrypted: POST url, Content-Type application/x-www-form-urlencoded, one field
 * "p" = CryptoUtil.encrypt(json).
 * uploadEncrypted: POST url, multipart/form-data, part "file" (the file, filename = its name,
 * left out when the file is null) + part "p" = CryptoUtil.encrypt(json).
 * Both send header "t" = TokenHolder.token when set (HeaderInterceptor). The reply body is
 * CryptoUtil.encrypt(reply json); a reply header "t" replaces TokenHolder.token.
 * On a network failure the caller gets {"type":"error","message":"..."}.
 */
public class SecureHttpUtil {

	private static OkHttpClient client = null;

	private static synchronized OkHttpClient client() {
		if (client == null) {
			OkHttpClient.Builder builder = new OkHttpClient.Builder();
			builder.addInterceptor(new HeaderInterceptor());
			builder.proxy(Proxy.NO_PROXY);
			builder.connectTimeout(30, TimeUnit.SECONDS);
			builder.readTimeout(60, TimeUnit.SECONDS);
			builder.writeTimeout(120, TimeUnit.SECONDS);
			client = builder.build();
		}

		return client;
	}

	/**
	 * 加密参数后提交,返回解密后的结果
	 */
	public static String requestEncrypted(Context context, String url, String json) {
		try {
			RequestBody body = new FormBody.Builder()
					.add("p", CryptoUtil.encrypt(json))
					.build();
			Request request = new Request.Builder().url(url).post(body).build();

			return execute(request);
		} catch (Exception e) {
			ErrorLogger.logError(context, e);
			return errorResult("网络连接失败,请稍后再试");
		}
	}

	/**
	 * 上传文件和加密参数,返回解密后的结果
	 */
	public static String uploadEncrypted(String url, File file, String json) {
		try {
			MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

			if (file != null) {
				builder.addFormDataPart("file", file.getName(),
						RequestBody.create(MediaType.parse("application/octet-stream"), file));
			}

			builder.addFormDataPart("p", CryptoUtil.encrypt(json));
			Request request = new Request.Builder().url(url).post(builder.build()).build();

			return execute(request);
		} catch (Exception e) {
			ErrorLogger.logError(e);
			return errorResult("上传失败,请检查网络");
		}
	}

	private static String execute(Request request) throws Exception {
		Response response = client().newCall(request).execute();

		try {
			String token = response.header("t");

			if (token != null) {
				TokenHolder.token = token;
			}

			String text = response.body() == null ? "" : response.body().string();

			if (!response.isSuccessful() || text.length() == 0) {
				return errorResult("服务器繁忙,请稍后再试");
			}

			String result = CryptoUtil.decrypt(text);

			if (result == null || result.length() == 0) {
				return errorResult("服务器繁忙,请稍后再试");
			}

			return result;
		} finally {
			response.close();
		}
	}

	private static String errorResult(String message) {
		JSONObject result = new JSONObject();
		result.put("type", "error");
		result.put("message", message);

		return result.toJSONString();
	}
}
