package com.zaltatro.mobile.third_ads.listener;

/**
 * 横幅广告加载监听
 */
public interface AdLoadListener {
    /**
     * 横幅广告加载成功
     */
    void onBannerAdLoad();

    /**
     * 释放广告
     */
    default void destroy() {
    }
}
