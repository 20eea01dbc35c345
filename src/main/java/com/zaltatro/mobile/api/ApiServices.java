/*
 * Hands out Retrofit service proxies for four API interfaces, each fetched through RetrofitCache
 * so repeated calls reuse one instance per URL and interface; the reward service uses UrlConfig's
 * reward URL, the others the base URL.
 */
package com.zaltatro.mobile.api;

/**
 * Api服务
 */
public class ApiServices {
    public synchronized static CarlifeApi getPrimaryService() {
        return RetrofitCache.getOrCreateService(UrlConfig.getBaseUrl(), CarlifeApi.class);
    }

    public synchronized static CommunityApi getAccountService() {
        return RetrofitCache.getOrCreateService(UrlConfig.getBaseUrl(), CommunityApi.class);
    }

    public synchronized static UserApi getUserApi() {
        return RetrofitCache.getOrCreateService(UrlConfig.getBaseUrl(), UserApi.class);
    }

    public synchronized static TaskApi getRewardService() {
        return RetrofitCache.getOrCreateService(UrlConfig.getRewardUrl(), TaskApi.class);
    }
}
