/*
 * Holds the session token and downloads files with OkHttp, sending the token as request header
 * "t". download runs the request synchronously on the calling thread and streams the body to disk.
 * It reports through ProgressListener: onMax, then onProgress after each chunk, then onComplete.
 * Any exception along the way goes to onError instead. Android rejects network calls on the main
 * thread, so download must run on a worker thread.
 */
package app.common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 会话令牌及文件下载
 */
public class TokenHolder {

    /**
     * 会话令牌,服务端回复头 "t"
     */
    public static String token;

    /**
     * 下载进度回调,在下载线程中调用
     */
    public static interface ProgressListener {
        void onMax(int max);

        void onProgress(int progress);

        void onComplete();

        void onError(Exception ex);
    }

    /**
     * 下载 url 到 localPath;headers 为附加请求头,params 为附加查询参数,都可为 null
     */
    public static void download(String url, String localPath, Map headers, Map params, ProgressListener listener) {
        try {
            // A malformed url makes HttpUrl.get throw IllegalArgumentException, which reaches
            // onError.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Object key : params.keySet()) {
                    // Values go through String.valueOf, so a null value is sent as the text
                    // "null".
                    urlBuilder.addQueryParameter(key.toString(), String.valueOf(params.get(key)));
                }
            }
            Request.Builder builder = new Request.Builder().url(urlBuilder.build());
            if (token != null && token.length() > 0) {
                // header() replaces an earlier value, so a "t" entry in headers overrides the
                // stored token because it is applied afterwards.
                builder.header("t", token);
            }
            if (headers != null) {
                for (Object key : headers.keySet()) {
                    builder.header(key.toString(), String.valueOf(headers.get(key)));
                }
            }
            // A new client is built for each call, and execute blocks until the response headers
            // arrive.
            Response response = new OkHttpClient().newCall(builder.build()).execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("下载失败: " + response.code());
                }
                // contentLength is -1 when the server sends no length, so listeners can receive -1
                // as the maximum.
                listener.onMax((int) body.contentLength());
                File file = new File(localPath);
                if (file.getParentFile() != null) {
                    file.getParentFile().mkdirs();
                }
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int total = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        total += len;
                        // Progress is the running total of bytes written, e.g. 8192, then 16384.
                        listener.onProgress(total);
                    }
                } finally {
                    out.close();
                }
            } finally {
                // Closing the response releases the connection even when writing fails; the file
                // stream is closed first.
                response.close();
            }
            // Reached only after both streams have been closed; an exception thrown by onComplete
            // itself is also routed to onError.
            listener.onComplete();
        } catch (Exception e) {
            listener.onError(e);
        }
    }
}
