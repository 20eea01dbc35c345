/*
 * Builds the user-agreement and privacy-policy page URLs by appending fixed paths to UrlConfig's
 * base URL at each call.
 */
package com.zaltatro.mobile.login.common;

import com.zaltatro.mobile.api.UrlConfig;

/**
 * <p>协议地址常量类</p>
 */
public class ProtocolUrls {

    /**
     * 用户协议
     */
    public static String getUserProtocolUrl() {
        return UrlConfig.getBaseUrl() + "carlife/static/privacy/userProtocol.html";
    }

    /**
     * 隐私协议
     */
    public static String getPrivacyProtocolUrl() {
        return UrlConfig.getBaseUrl() + "carlife/static/privacy/privacyProtocol.html";
    }
}
