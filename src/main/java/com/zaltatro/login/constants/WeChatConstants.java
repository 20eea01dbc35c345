/*
 * Holds the strings the WeChat login flow needs: the OAuth base address, the access-token and
 * user-info paths, the query parameter names each request sends, and the keys of the asset JSON
 * config. buildApiUrl appends a path directly after BASE_URL, which already ends in a slash, so
 * the paths here carry no leading slash.
 */
package com.zaltatro.login.constants;

/**
 * 微信登录使用的常量
 */
public interface WeChatConstants {

    // 用于请求的BASE地址
    String BASE_URL = "https://api.weixin.qq.com/sns/";

    /**
     * 1. 请求accessToken的path
     */
    String ACCESS_TOKEN_PATH = "oauth2/access_token";

    /**
     * 2. 请求获取用户信息的path
     */
    String USER_INFO_PATH = "userinfo";

    /**
     * 1. 请求accessToken的地址中需要的参数
     */
    String PARAM_APP_ID = "appid";

    String PARAM_SECRET = "secret";

    String PARAM_CODE = "code";

    String PARAM_GRANT_TYPE = "grant_type";

    // value of grant_type
    String GRANT_TYPE_AUTH_CODE = "authorization_code";

    /**
     * 2. 请求获取用户信息的地址中 需要的参数
     */
    String PARAM_ACCESS_TOKEN = "access_token";

    String PARAM_OPEN_ID = "openid";

    /**
     * 读取asset目录下的appKey和secret保存到内存中，key设置如下
     */
    String KEY_WECHAT = "wechat";

    /**
     * The value found under this key is what later goes out as the appid parameter of the
     * access-token request.
     */
    String KEY_APP_KEY = "appKey";

    String KEY_APP_SECRET = "appSecret";
}
