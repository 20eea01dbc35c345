/*
 * Base listener for splash ads that logs each callback under one tag and keeps the ad passed to
 * onSplashAdLoad. It then signals subclasses through onSplashReady, and destroys that stored ad
 * when the ad closes. Subclasses only implement onSplashReady, and the load callback must come
 * before close for the destroy to run.
 */
package com.zaltatro.mobile.third_ads.listener;

import com.mitador.log.simplelog.SimpleLog;
import com.pelvavik.fusionsdk.ads.splash.SplashAd;

/**
 * 开屏广告基础
 */
public abstract class AbstractSplashAdListener implements SplashAdListener {
    private static final String TAG = "ThirdSplashAdListener";

    private SplashAd splashAd;

    @Override
    public void onSplashAdLoad(SplashAd splashAd) {
        SimpleLog.debug(TAG, "onSplashAdLoad");
        this.splashAd = splashAd;
        onSplashReady();
    }
    
    @Override
    public void onError(int type, int code, String msg) {
        SimpleLog.debug(TAG, "onError(type:" + type + ",code:" + code + ",msg:" + msg + ")");
    }

    @Override
    public void onAdClicked() {
        SimpleLog.debug(TAG, "onAdClicked");
    }

    @Override
    public void onAdShow() {
        SimpleLog.debug(TAG, "onAdShow");
    }

    @Override
    public void onAdClosed() {
        SimpleLog.debug(TAG, "onAdClosed");
        // Null when close arrives without a prior load, so nothing is destroyed in that case.
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    /***
     * 开屏广告准备好
     */
    public abstract void onSplashReady();
}
