/*
 * OkHttp interceptor that adds the app key from NetworkConfig as a header on outgoing requests,
 * reading the key again for every request.
 */
package com.mitador.network;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends the configured app key ({@link NetworkConfig#setAppKey}) with each request, as the
 * "appKey" header. Without an app key the request goes out unchanged.
 */
final class SignInterceptor implements Interceptor {

    static final String HEADER_APP_KEY = "appKey";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String appKey = NetworkConfig.getInstance().getAppKey();
        // A request that already has an appKey header keeps its own value, and a null or empty key
        // leaves the request as it is.
        if (TextUtils.isEmpty(appKey) || request.header(HEADER_APP_KEY) != null) {
            return chain.proceed(request);
        }
        // Requests are immutable, so a changed copy is built and sent instead.
        return chain.proceed(request.newBuilder().header(HEADER_APP_KEY, appKey).build());
    }
}
