/*
 * Stops a request before it is sent when the device has no network, throwing an IOException that
 * OkHttp reports as a call failure.
 */
package com.mitador.network;

import android.content.Context;

import com.mitador.utils.CommonUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * 网络监听
 */
final class NetworkMonitorInterceptor implements Interceptor {
    private static final String TAG = "NetworkMonitorInterceptor";

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Without a context from NetworkConfig the check is skipped and the request proceeds.
        Context context = NetworkConfig.getInstance().getContext();
        if (context != null && !CommonUtils.isNetworkAvailable(context)) {
            throw new NetworkUnavailableException("Network is unavailable");
        }
        return chain.proceed(chain.request());
    }
}
