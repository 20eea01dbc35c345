/*
 * Caches one Retrofit instance per base URL string, all sharing the single OkHttpClient, with
 * RxJava call adapting and Gson conversion. The method is synchronized, so concurrent first
 * requests for one URL build only one instance; URLs differing by any character get separate
 * entries.
 */
package com.mitador.network;

import androidx.collection.ArrayMap;

import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit缓存
 *
 */
public final class RetrofitProvider {
    private static final Map<String, Retrofit> retrofits = new ArrayMap<>();

    private RetrofitProvider() {
        // Only constructor
    }

    public static synchronized Retrofit getRetrofit(String api) {
        Retrofit retrofit = retrofits.get(api);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(HttpClientProvider.getClient())
                    .baseUrl(api)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
            retrofits.put(api, retrofit);
        }
        return retrofit;
    }
}
