/*
 * Returns the FenceApi service from RetrofitCache, built on UrlConfig.getDztBaseUrl, read on each
 * call.
 */
package com.zaltatro.mobile.carlife.binding;

import com.zaltatro.mobile.api.RetrofitCache;
import com.zaltatro.mobile.api.UrlConfig;

public class FenceApiProvider {
    public synchronized static FenceApi getFenceApi() {
        return RetrofitCache.getOrCreateService(UrlConfig.getDztBaseUrl(), FenceApi.class);
    }
}
