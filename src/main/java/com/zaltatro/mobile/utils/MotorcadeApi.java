/*
 * Wraps three motorcade requests to ApiService. Each one builds its params with ApiParams'
 * builder, applies RxTransformers.applySchedulers and reports to a MotorcadeCallback. Creating
 * takes two requests in sequence: the motorcade id from the create response is passed to
 * joinMotorcade. The caller therefore gets a single success only after the join, and a failure in
 * either step goes to the same onFailure.
 */
package com.zaltatro.mobile.utils;

import android.content.Context;

import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.api.RxTransformers;
import com.zaltatro.mobile.model.CreateMotorcadeBean;
import com.zaltatro.mobile.model.MotorcadeAllOnlineData;

import java.util.Map;

/**
 * Creating, joining and switching motorcades. Each ends, on success, with the motorcade the user
 * is now online in (its info and members), which opens the motorcade page.
 */
public final class MotorcadeApi {

    /**
     * The same callback is used by all three calls. For createMotorcade it is passed on to the
     * join, so its onSuccess always carries the join's data.
     */
    public interface MotorcadeCallback {
        void onSuccess(MotorcadeAllOnlineData data);

        void onFailure(int code, String message);
    }

    private MotorcadeApi() {
    }

    /**
     * Creates a motorcade with the given name (the user is its captain) and then joins it.
     */
    public static void createMotorcade(final Context context, String name, final MotorcadeCallback callback) {
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(context)
                .put("name", name).build();
        ApiService.getInstance().createMotorcade(params)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<CreateMotorcadeBean>(context) {
                    @Override
                    protected void onSuccess(CreateMotorcadeBean data) {
                        // The create response itself is never given to the caller; only its
                        // motorcade id is used, to start the join.
                        joinMotorcade(context, data.result.motorcadeId, callback);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }

    /**
     * Joins a motorcade, named by its id or by its command, and goes online in it.
     */
    public static void joinMotorcade(Context context, String motorcadeId, MotorcadeCallback callback) {
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(context)
                .put("motorcadeId", motorcadeId).build();
        ApiService.getInstance().joinMotorcade(params)
                .compose(RxTransformers.applySchedulers())
                .subscribe(subscriber(context, callback));
    }

    /**
     * Goes offline in the old motorcade and online in the new one.
     */
    public static void switchMotorcade(Context context, int oldMotorcadeId, int newMotorcadeId, MotorcadeCallback callback) {
        // Here the ids are ints, while joinMotorcade takes its id as a String.
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(context)
                .put("oldMotorcadeId", oldMotorcadeId)
                .put("newMotorcadeId", newMotorcadeId).build();
        ApiService.getInstance().switchMotorcade(params)
                .compose(RxTransformers.applySchedulers())
                .subscribe(subscriber(context, callback));
    }

    /**
     * Builds a new subscriber for each request that passes both outcomes on unchanged. Join and
     * switch share it because both answer with MotorcadeAllOnlineData.
     */
    private static ApiSubscriber<MotorcadeAllOnlineData> subscriber(Context context, final MotorcadeCallback callback) {
        return new ApiSubscriber<MotorcadeAllOnlineData>(context) {
            @Override
            protected void onSuccess(MotorcadeAllOnlineData data) {
                callback.onSuccess(data);
            }

            @Override
            protected void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        };
    }
}
