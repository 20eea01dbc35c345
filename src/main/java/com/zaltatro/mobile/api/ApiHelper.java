/*
 * Static entry points that build request parameters with CommonParams.ParamsBuilder, get the
 * UserApi service through getUserApi, and run the resulting Rx call. sendNaviData and
 * fetchUserInfo do the request work on the io scheduler and hand the raw response or error to the
 * caller's Subscriber on the Android main thread. setMotorcadeDestination first checks its input.
 * It then sends through ResultSubscriber and reports the outcome to a MapCallback.
 */
package com.zaltatro.mobile.api;

import android.text.TextUtils;

import com.common.toast.ToastUtils;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.google.gson.Gson;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.map.CoordinateUtils;
import com.zaltatro.mobile.map.callback.MapCallback;
import com.zaltatro.mobile.map.model.DestinationData;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.UserInfoData;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.HashMap;
import java.util.Map;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApiHelper {

    /**
     * Synchronized on the ApiHelper class, so concurrent callers reach RetrofitCache one at a
     * time. The base URL is read again from UrlConfig on every call, so each request uses the URL
     * current at that moment.
     */
    public static synchronized UserApi getUserApi() {
        return RetrofitCache.getOrCreateService(UrlConfig.getBaseUrl(), UserApi.class);
    }

    /**
     * Adds sn from UserSettings and the given naviData to the common parameters. No result-code
     * handling is done here: the subscriber receives the BaseData2 or the error exactly as the
     * Observable emits it.
     */
    public static void sendNaviData(String naviData, Subscriber<BaseData2> subscriber) {
        Map<String, Object> fields = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                .put("sn", UserSettings.getSn())
                .put("naviData", naviData)
                .build();
        getUserApi().publishRoute(fields).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
    }

    public static void setMotorcadeDestination(String id, DestinationData destinationData, final MapCallback callback) {
        // All four checks must pass before anything is sent: a non-empty id, a non-null
        // destination, a non-empty destination name, and coordinates accepted by
        // CoordinateUtils.isValidLatLng. Otherwise only a toast is shown and the callback is never
        // called.
        if (!TextUtils.isEmpty(id) && destinationData != null
                && !TextUtils.isEmpty(destinationData.getDestinationName())
                && CoordinateUtils.isValidLatLng(destinationData.getMclatitude(), destinationData.getMclongitude())) {
            Map<String, Object> motorMap = new HashMap<>();
            motorMap.put("id", id);
            // The destination is first serialized by toJson. The whole map is then serialized
            // again into the single motorCade field.
            motorMap.put("destination", GsonUtil.toJson(destinationData));
            Map<String, Object> fields =
                    new CommonParams.ParamsBuilder(AppEnvironment.getAppContext())
                            .put("motorCade", new Gson().toJson(motorMap))
                            .build();

            // The loading indicator is enabled through RequestOptions2. A failure passes only the
            // message to callback.onKeywordPicked, and the code is dropped. Success passes the
            // BaseData2 to onDataPicked. The callback must therefore be non-null whenever
            // validation passes.
            getUserApi().updateMotorcade(fields)
                    .compose(ResultSubscriber.<BaseData2>transformer())
                    .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2
                            .create(AppEnvironment.getAppContext())
                            .setShowLoading(true)) {
                        @Override
                        protected void onFailure(int code, String msg) {
                            callback.onKeywordPicked(msg);
                        }

                        @Override
                        protected void onSuccess(BaseData2 baseData2) {
                            callback.onDataPicked(baseData2);
                        }
                    });

        } else {
            ToastUtils.show("设置小队目的地失败");
        }
    }

    public static void fetchUserInfo(Subscriber<UserInfoData> subscriber) {
        // Sends only the common parameters, with no request-specific fields.
        Map<String, Object> fields = new CommonParams.ParamsBuilder(AppEnvironment.getAppContext()).build();
        getUserApi().getUserInfo(fields).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);

    }
}
