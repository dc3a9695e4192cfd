package app.device;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.common.TokenHolder;

/**
 * 请求带上登录令牌头"t"
 */
public class HeaderInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();

        if (TokenHolder.token != null && TokenHolder.token.length() > 0) {
            request = request.newBuilder().header("t", TokenHolder.token).build();
        }

        return chain.proceed(request);
    }
}
