/*
 * Supplies the LicenseApi instance and fetches the user's license info, then routes by the
 * returned status. getApi takes the service from RetrofitCache for the current base URL.
 * fetchLicenseInfo stores the status in UserSettings, then opens StateActivity with the reason
 * when the status is -1 and LicenseEditActivity otherwise. Both screens are started from the
 * application context.
 */
package com.zaltatro.mobile.license.api;

import android.text.TextUtils;

import com.mitador.network.RequestOptions2;
import com.mitador.ui.helper.SimpleToast;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.api.RetrofitCache;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.license.activity.LicenseEditActivity;
import com.zaltatro.mobile.license.activity.StateActivity;
import com.zaltatro.mobile.license.model.UserLicenseData;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 车照模块相关接口
 */

public class LicenseService {

    /**
     * Synchronized on the class, so concurrent first calls run RetrofitCache's lookup-or-create
     * one at a time.
     */
    public synchronized static LicenseApi getApi() {
        return RetrofitCache.getOrCreateService(UrlConfig.getBaseUrl(), LicenseApi.class);
    }

    /**
     * 获取车主信息结果
     */
    public static void fetchLicenseInfo() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext()).build();

        getApi().getUserLicenseInfo(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<UserLicenseData>(RequestOptions2.create(AppEnvironment.getAppContext())
                        .setMessage("正在获取车主信息...")) {
                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        SimpleToast.show(AppEnvironment.getAppContext(),TextUtils.isEmpty(message) ? "" : message);
                    }

                    @Override
                    protected void onSuccess(UserLicenseData data) {
                        super.onSuccess(data);
                        // A success with a null result does nothing: no status is stored and no
                        // screen opens.
                        if (data.result != null) {
                            int status = data.result.status;
                            UserSettings.setCarLicenseStatus(status);

                            // Status -1 leads to the reason screen; every other status, including
                            // 0 or unknown values, opens the edit screen.
                            if (status == -1) {
                                String reason = data.result.reason;
                                StateActivity.start(AppEnvironment.getAppContext(), TextUtils.isEmpty(reason) ? "" : reason);
                            } else {
                                LicenseEditActivity.start(AppEnvironment.getAppContext(), data.result, true);
                            }
                        }
                    }
                });
    }


}
