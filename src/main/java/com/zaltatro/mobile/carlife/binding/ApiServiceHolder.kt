/*
 * Returns the upload service for the reward URL from RetrofitCache; synchronized, so concurrent
 * callers take turns.
 */
package com.zaltatro.mobile.carlife.binding

import com.zaltatro.mobile.api.RetrofitCache
import com.zaltatro.mobile.api.UrlConfig

object ApiServiceHolder {

    @Synchronized
    fun getService(): UploadApi {
        return RetrofitCache.getOrCreateService(
                UrlConfig.getRewardUrl(), UploadApi::class.java)
    }

}
