/*
 * Process-wide holder for the WeChat app id that WXCallbackActivity reads when creating the shared
 * api; getter and setter are synchronized so a value set on one thread is seen on another.
 */
package com.zaltatro.wxbase;

public class WXConfig {

    private String appId;

    private static final class InstanceHolder {
        private static final WXConfig INSTANCE = new WXConfig();
    }

    public static WXConfig getInstance() {
        return WXConfig.InstanceHolder.INSTANCE;
    }

    public synchronized String getAppId() {
        return appId;
    }

    public synchronized void setAppId(String appId) {
        this.appId = appId;
    }
}
