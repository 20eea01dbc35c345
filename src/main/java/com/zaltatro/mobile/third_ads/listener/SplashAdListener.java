package com.zaltatro.mobile.third_ads.listener;

import com.pelvavik.fusionsdk.ads.splash.SplashAd;

/***
 * 开屏广告监听
 */
public interface SplashAdListener {
    /***
     * 开屏广告加载成功
     */
    void onSplashAdLoad(SplashAd splashAd);

    /***
     * 错误回调
     * @param type 广告类型
     * @param code 错误码
     * @param msg 错误信息
     */
    void onError(int type, int code, String msg);

    /***
     * 开屏广告关闭
     */
    void onAdClosed();

    /***
     * 开屏广告点击
     */
    void onAdClicked();

    /***
     * 开屏广告展示
     */
    void onAdShow();
}
