/*
 * Supplies MallApi and PayApi from RetrofitCache for the reward and trade base URLs; both getters
 * lock this one object, so these two calls run one at a time.
 */
package com.zaltatro.mobile.bizmarket.api

import com.zaltatro.mobile.api.RetrofitCache
import com.zaltatro.mobile.api.UrlConfig

object ApiServiceFactory {

    /**
     * 商城接口 ApiService
     */
    @Synchronized
    fun getApiService(): MallApi {
        return RetrofitCache.getOrCreateService(UrlConfig.getRewardUrl(), MallApi::class.java)
    }

    /**
     * 支付接口 ApiService
     */
    @Synchronized
    fun getTradeService(): PayApi {
        return RetrofitCache.getOrCreateService(UrlConfig.getTradeBaseUrl(), PayApi::class.java)
    }
}
