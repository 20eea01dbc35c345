/*
 * Hands out the AuthApi and WifiFileApi services and wraps the user-info call with the common
 * parameters and threading.
 */
package com.zaltatro.mobile.carlife.binding;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.RetrofitCache;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.model.UserStatusData;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.wifi.FileUrlBuilder;

import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CarLifeApiProvider {

    /**
     * Both getters lock the class, so they never call RetrofitCache.getOrCreateService at once;
     * the base URL is read anew on every call.
     */
    public synchronized static AuthApi getAuthApi() {
        return RetrofitCache.getOrCreateService(UrlConfig.getBaseUrl(), AuthApi.class);
    }

    public synchronized static WifiFileApi getWifiApi() {
        return RetrofitCache.getOrCreateService(FileUrlBuilder.getBaseUrl(), WifiFileApi.class);
    }

    /**
     * Runs the request on the io scheduler and delivers to the subscriber on the main thread;
     * unsubscribing the returned Subscription stops delivery.
     */
    public static Subscription getUserInfo(Subscriber<? super UserStatusData> subscriber) {
        Map<String, Object> params = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("token", UserSettings.getUserToken())
                .put("caller", "oper")
                .build();
        return getAuthApi().getUserInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);

    }
}
