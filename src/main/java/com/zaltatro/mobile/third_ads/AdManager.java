package com.zaltatro.mobile.third_ads;

import android.app.Activity;
import android.app.Application;
import android.view.ViewGroup;

/**
 * 第三方广告：应用 id 与当前用户 id
 */
public class AdManager {

    private static volatile AdManager instance;

    private Application application;
    private String appId;
    private String userId;

    private AdManager() {
    }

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

    public void init(Application application, String appId) {
        this.application = application;
        this.appId = appId;
    }

    /**
     * @param userId 登录用户 id，注销时为 null
     */
    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isInitialized() {
        return application != null;
    }

    /**
     * 信息流广告：把广告放进 container，用户关闭广告时运行 onClose。
     * The ad SDK's stand-in serves no feed ads, so the container stays empty and onClose never runs.
     */
    public void showAd(Activity activity, ViewGroup container, Runnable onClose) {
    }
}
