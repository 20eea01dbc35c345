/*
 * Holds process-wide network settings read by the HTTP client builder, the interceptors and the
 * signing code. The single instance is created on the first getInstance call through the nested
 * holder class, and every accessor is synchronized on it. Setters return the instance so calls
 * chain, except setDebug. Timeouts, the verifier and interceptors only take effect if set before
 * HttpClientProvider builds its client.
 */
package com.mitador.network;

import android.app.Application;
import android.content.Context;

import androidx.collection.ArraySet;

import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

import okhttp3.Interceptor;
import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * 网络配置
 *
 */
public final class NetworkConfig {
    /**
     * Kept as an application context by setContext, so the config does not hold on to an Activity;
     * null until set.
     */
    private Context context;
    private long readTimeout;
    private long writeTimeout;
    private long connectTimeout;
    /**
     * ArraySet ignores an interceptor equal to one already added; getInterceptors hands out this
     * same set, which HttpClientProvider iterates when building.
     */
    private final Set<Interceptor> interceptors;
    private final Set<Interceptor> networkInterceptors;
    private HostnameVerifier hostnameVerifier;
    private String packageName;
    private String appKey;
    private Map<String, Object> extraParams;
    private boolean debug;

    private final HostnameVerifier trustAllVerifier = new HostnameVerifier() {
        @Override
        public boolean verify(String s, SSLSession sslSession) {
            return true;
        }
    };

    private NetworkConfig() {
        // Defaults are in milliseconds: 20000 for read and write, 15000 for connect.
        readTimeout = NetworkConstants.READ_TIMEOUT;
        writeTimeout = NetworkConstants.WRITE_TIMEOUT;
        connectTimeout = NetworkConstants.CONNECT_TIMEOUT;
        interceptors = new ArraySet<>();
        networkInterceptors = new ArraySet<>();
        // The package name prefixes the signing string in RequestParams.toSignString and is passed
        // to SignUtil in SignedParamsHelper, so change it before building signed params.
        packageName = "com.mitador.network";
        // OkHttp's standard verifier checks the certificate against the host name.
        hostnameVerifier = OkHostnameVerifier.INSTANCE;
    }

    public static NetworkConfig getInstance() {
        return NetworkConfigHolder.instance;
    }

    public synchronized long getReadTimeout() {
        return readTimeout;
    }

    /**
     * Takes milliseconds; the int widens into the long field, and HttpClientProvider passes it
     * with TimeUnit.MILLISECONDS.
     */
    public synchronized NetworkConfig setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public synchronized long getWriteTimeout() {
        return writeTimeout;
    }

    public synchronized NetworkConfig setWriteTimeout(int writeTimeout) {
        this.writeTimeout = writeTimeout;
        return this;
    }

    public synchronized long getConnectTimeout() {
        return connectTimeout;
    }

    public synchronized NetworkConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public synchronized HostnameVerifier getHostnameVerifier() {
        return hostnameVerifier;
    }

    public synchronized NetworkConfig setHostnameVerifier(HostnameVerifier hostnameVerifier) {
        this.hostnameVerifier = hostnameVerifier;
        return this;
    }

    public synchronized NetworkConfig setPackageName(String packageName) {
        this.packageName = packageName;
        return this;
    }

    /**
     * The app key that {@link SignInterceptor} sends with each request.
     */
    public synchronized NetworkConfig setAppKey(String appKey) {
        this.appKey = appKey;
        return this;
    }

    public synchronized String getAppKey() {
        return appKey;
    }

    public synchronized String getPackageName() {
        return packageName;
    }

    public synchronized Set<Interceptor> getInterceptors() {
        return interceptors;
    }

    public synchronized NetworkConfig addInterceptor(Interceptor interceptor) {
        this.interceptors.add(interceptor);
        return this;
    }

    public synchronized Set<Interceptor> getNetworkInterceptors() {
        return networkInterceptors;
    }

    public synchronized NetworkConfig addNetworkInterceptor(Interceptor interceptor) {
        this.networkInterceptors.add(interceptor);
        return this;
    }

    /**
     * 添加额外的参数
     *
     * @param extraParams 额外参数
     * @return 返回本身并携带额外参数
     */
    public synchronized NetworkConfig setExtraParams(Map<String, Object> extraParams) {
        // Stores the map as given; SignedParamsHelper merges its entries into every signed
        // parameter set, overriding equal keys.
        this.extraParams = extraParams;
        return this;
    }

    /**
     * 获取额外的参数
     *
     * @return 返回额外的参数，如果没有配置则返回null
     */
    public synchronized Map<String, Object> getExtraParams() {
        return extraParams;
    }

    public synchronized boolean isDebug() {
        return debug;
    }

    public synchronized void setDebug(boolean debug) {
        this.debug = debug;
    }

    public synchronized NetworkConfig setContext(Context context) {
        // An Application is kept as is; any other context is swapped for its application context.
        // A null context fails the instanceof check and throws NullPointerException in the else
        // branch.
        if (context instanceof Application) {
            this.context = context;
        } else {
            this.context = context.getApplicationContext();
        }
        return this;
    }

    public synchronized Context getContext() {
        return this.context;
    }

    private static final class NetworkConfigHolder {
        private static final NetworkConfig instance = new NetworkConfig();
    }
}
