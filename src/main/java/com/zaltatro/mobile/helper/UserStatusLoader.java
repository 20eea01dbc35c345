/*
 * Requests the user's status from the server with the stored token and reports it through a
 * ResultCallback. It also answers drive-related checks from values already in UserSettings.
 * fetchStatus is asynchronous and returns the Subscription, so a caller can unsubscribe. The
 * boolean checks read stored values synchronously and make no request.
 */
package com.zaltatro.mobile.helper;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultCallback;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.map.navi.CalculateRouteType;
import com.zaltatro.mobile.model.UserStatusData;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.mitador.network.RequestOptions2;

import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserStatusLoader {

    private UserStatusLoader() { }

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile UserStatusLoader instance = null;

    public static UserStatusLoader getInstance() {
        if (instance == null) {
            synchronized (UserStatusLoader.class) {
                if (instance == null) {
                    instance = new UserStatusLoader();
                }
            }
        }
        return instance;
    }

    public Subscription fetchStatus(Context context, boolean showLoading,
            final ResultCallback<UserStatusData> callback) {
        // The common parameters are built from the application context, not the passed one, and
        // gain the stored token and a fixed caller value. The passed context only feeds the
        // request options, including whether a loading indicator is shown.
        Map<String, Object> requestMap = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("token", UserSettings.getUserToken())
                .put("caller", "oper")
                .build();
        // The request runs on the io scheduler, and the subscriber's callbacks run on the main
        // thread.
        return ApiServices.getUserApi().fetchUserStatus(requestMap)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<UserStatusData>(RequestOptions2
                        .create(context).setMessage("").setShowLoading(showLoading)) {
                    @Override
                    protected void onFailure(int code, String msg) {
                        super.onFailure(code, msg);
                        if (callback != null) {
                            callback.onFailed(code, msg);
                        }
                    }

                    @Override
                    protected void onSuccess(UserStatusData data) {
                        super.onSuccess(data);
                        if (callback != null) {
                            // A successful response with a null result is turned into onFailed
                            // with code -1, so callers only see onSuccess with a non-null result.
                            if (data.result != null) {
                                callback.onSuccess(data);
                            } else {
                                callback.onFailed(-1, "result is null");
                            }
                        }
                    }
                });
    }


    /**
     * 路线规划是否可以规划
     */
    public boolean isDriveRoute(final CalculateRouteType type) {
        // True only when vehicle info and role are both present and the type is Drive. For
        // example, a stored SN with SIM status 2 and type Drive gives true, while any other type
        // gives false.
        return isDriveReady() && type == CalculateRouteType.Drive;
    }

    public boolean hasVehicleInfo() {
        // A null or empty stored SN counts as no vehicle info.
        return !TextUtils.isEmpty(UserSettings.getSn());
    }

    public boolean hasRole() {
        // Only the stored SIM status value 2 counts as having the role. Every other value,
        // including the default, returns false.
        return UserSettings.getSimStatus() == 2;
    }

    public boolean isDriveReady() {
        return hasVehicleInfo() && hasRole();
    }
}
