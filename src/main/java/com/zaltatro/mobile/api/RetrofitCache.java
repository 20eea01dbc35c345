/*
 * Caches one Retrofit service proxy per pair of base URL and interface, creating it on the first
 * request through RetrofitProvider.
 */
package com.zaltatro.mobile.api;

import android.text.TextUtils;
import android.util.SparseArray;

import com.mitador.network.RetrofitProvider;

public final class RetrofitCache {
    private static final SparseArray<Object> services = new SparseArray<>();

    private RetrofitCache() {}

    public synchronized static <T> T getOrCreateService(String baseUrl, Class<T> clazz) {
        // Returns null rather than throwing for an empty URL or a null class.
        if (TextUtils.isEmpty(baseUrl) || clazz == null) {
            return null;
        }

        // For example, getPrimaryService builds "<base url>_com.zaltatro.mobile.api.CarlifeApi"
        // and stores the proxy under that string's hashCode, so a changed base URL gives a new
        // entry.
        final String key = baseUrl + "_" + clazz.getCanonicalName();
        final int code = key.hashCode();

        Object service = services.get(code);
        if (service == null) {
            service = RetrofitProvider.getRetrofit(baseUrl).create(clazz);
            services.put(code, service);
        }

        return clazz.cast(service);
    }
}
