/*
 * Builds one shared OkHttpClient lazily on first request and returns the same instance afterwards.
 * The volatile field plus the second null check inside the lock keep two threads from building two
 * clients. Settings are read from NetworkConfig only at build time, so timeouts, the hostname
 * verifier and extra interceptors must be configured before the first getClient call; later
 * changes there do not reach this client.
 */
package com.mitador.network;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * OkHttpClient单例
 *
 */
public final class HttpClientProvider {
    private static volatile OkHttpClient client;

    private HttpClientProvider() {
        // Only constructor
    }

    public static OkHttpClient getClient() {
        if (client == null) {
            synchronized (OkHttpClient.class) {
                if (client == null) {
                    OkHttpClient.Builder builder = new OkHttpClient.Builder();
                    // 添加网络监听拦截器
                    builder.addInterceptor(new NetworkMonitorInterceptor());
                    // Application interceptors run in the order added: the network check first,
                    // then these two, then any from NetworkConfig.
                    builder.addInterceptor(new ResponseInterceptor());
                    builder.addInterceptor(new SignInterceptor());
                    // 配置的HostName验证
                    builder.hostnameVerifier(NetworkConfig.getInstance().getHostnameVerifier());
                    //连接超时
                    builder.connectTimeout(NetworkConfig.getInstance().getConnectTimeout(), TimeUnit.MILLISECONDS);
                    //读取超时
                    builder.readTimeout(NetworkConfig.getInstance().getReadTimeout(), TimeUnit.MILLISECONDS);
                    //写入超时
                    builder.writeTimeout(NetworkConfig.getInstance().getWriteTimeout(), TimeUnit.MILLISECONDS);
                    //添加自定义的拦截器
                    for (Interceptor interceptor : NetworkConfig.getInstance().getInterceptors()) {
                        builder.addInterceptor(interceptor);
                    }
                    for (Interceptor interceptor : NetworkConfig.getInstance().getNetworkInterceptors()) {
                        builder.addNetworkInterceptor(interceptor);
                    }
                    //获取到OkHttpClient
                    client = builder.build();
                }
            }
        }
        return client;
    }
}
