package com.zaltatro.mobile.api;

/**
 * One handle on the app's Retrofit services that share UrlConfig.getBaseUrl(): each endpoint is
 * declared on the interface it belongs to.
 */
public interface ApiService extends CarlifeApi, CommunityApi, UserApi, UserApi2 {

    static ApiService getInstance() {
        return RetrofitCache.getOrCreateService(UrlConfig.getBaseUrl(), ApiService.class);
    }

    static ApiService getApi() {
        return getInstance();
    }
}
