/*
 * Mutable holder for the appKey and appSecret parsed from the asset config; both stay null until
 * set, and nothing checks their values.
 */
package com.zaltatro.login.model;

/**
 * 微信的appKey和secret
 */
public class WeChatAccount {

    private String appKey;

    private String appSecret;

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }
}
