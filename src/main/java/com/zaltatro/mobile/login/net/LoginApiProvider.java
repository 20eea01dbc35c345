/*
 * Returns the login API bound to the current base URL through RetrofitCache.
 */
package com.zaltatro.mobile.login.net;

import com.zaltatro.mobile.api.RetrofitCache;
import com.zaltatro.mobile.api.UrlConfig;

/**
 * 登录模块接口api获取
 */

public class LoginApiProvider {

    public synchronized static LoginApi getApi() {
        return RetrofitCache.getOrCreateService(UrlConfig.getBaseUrl(), LoginApi.class);
    }
}
