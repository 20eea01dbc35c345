package com.zaltatro.mobile.api;

/**
 * Retrofit service on UrlConfig.getBaseUrl() for the endpoints that the ui screens call through
 * ApiService.getInstance().
 */
public interface ApiService {

    static ApiService getInstance() {
        return RetrofitCache.getOrCreateService(UrlConfig.getBaseUrl(), ApiService.class);
    }

    static ApiService getApi() {
        return getInstance();
    }
}
