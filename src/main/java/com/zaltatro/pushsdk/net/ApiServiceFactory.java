/*
 * Creates Retrofit service proxies and caches them per base URL and interface. It also returns the
 * push API for the base URL that ApiConfig currently reports.
 */
package com.zaltatro.pushsdk.net;

import android.text.TextUtils;
import android.util.SparseArray;

import com.mitador.network.RetrofitProvider;

public final class ApiServiceFactory {
    private static final SparseArray<Object> cache = new SparseArray<>();

    private ApiServiceFactory() {
    }

    public static synchronized <T> T createService(String baseUrl, Class<T> clazz) {
        // An empty URL or a null class returns null and caches nothing.
        if (TextUtils.isEmpty(baseUrl) || clazz == null)
            return null;
        Integer hashCode = (baseUrl + "_" + clazz.getCanonicalName()).hashCode();
        Object service = cache.get(hashCode);
        if (service == null) {
            service = RetrofitProvider.getRetrofit(baseUrl).create(clazz);
            cache.put(hashCode, service);
        }
        return clazz.cast(service);
    }

    public static synchronized PushApi getDefaultApi() {
        return getApi(ApiConfig.getInstance().getBaseUrl());
    }

    public static synchronized PushApi getApi(String url) {
        return createService(url, PushApi.class);
    }
}
