// Stand-in for the ad service's banner and feed ads, which are not rebuilt: it keeps the app id and
// the signed-in user, and serves no ads, so no banner or feed ad ever shows. See README "Stand-ins".
package com.zaltatro.mobile.third_ads;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

import com.zaltatro.mobile.third_ads.listener.AdLoadListener;

/**
 * 第三方广告：应用 id 与当前用户 id
 */
public class AdManager {

    /**
     * volatile makes the double-checked locking in getInstance see a fully built object.
     */
    private static volatile AdManager instance;

    /**
     * Its only role here is to mark init as done; see isInitialized.
     */
    private Application application;
    private String appId;
    private String userId;

    private AdManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Calling init again replaces both values; the last call wins.
     */
    public void init(Application application, String appId) {
        this.application = application;
        this.appId = appId;
    }

    /**
     * @param userId 登录用户 id，注销时为 null
     */
    public void setUserId(String userId) {
        // Holds the value until the next call; null clears it.
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Only the application decides this: init(app, null) still counts as initialized, and the
     * appId is not checked.
     */
    public boolean isInitialized() {
        return application != null;
    }

    /**
     * 横幅广告。本构建不带广告服务，没有广告返回，
     * 所以 listener 不会收到 onBannerAdLoad，容器保持隐藏。
     */
    public void loadBannerAd(Activity activity, AdRequestBuilder request, ViewGroup container, AdLoadListener listener) {
    }

    /**
     * 信息流广告：广告填入 container，用户关闭时调用 onClose。本构建不带广告服务，没有广告展示。
     */
    public void showAd(Activity activity, ViewGroup container, Runnable onClose) {
    }
}
