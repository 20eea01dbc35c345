/*
 * OkHttp interceptor that times the rest of the chain for every request and, while NetworkConfig
 * is in debug, logs one line per completed call.
 */
package com.mitador.network;

import com.mitador.log.simplelog.SimpleLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * In debug mode ({@link NetworkConfig#setDebug}) logs each request's method, URL, status and
 * time. The response is passed on unchanged.
 */
final class ResponseInterceptor implements Interceptor {

    private static final String TAG = "ResponseInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The clock starts before proceed, so the time covers every later interceptor and the
        // network exchange.
        long start = System.currentTimeMillis();
        // If proceed throws, the exception propagates and nothing is logged.
        Response response = chain.proceed(request);
        // Checked after each response, so switching debug applies from the next request on.
        if (NetworkConfig.getInstance().isDebug()) {
            SimpleLog.debug(TAG, request.method() + " " + request.url() + " -> " + response.code()
                    + " (" + (System.currentTimeMillis() - start) + " ms)");
        }
        return response;
    }
}
