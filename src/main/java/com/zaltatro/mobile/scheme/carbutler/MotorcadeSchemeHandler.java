/*
 * Handles the motorcade_page scheme. It requests the user's motorcade list and takes the first
 * motorcade whose onLineStatus is 0. It joins that motorcade through MotorcadeApi and opens its
 * page with the returned data. If the list request fails, no motorcade is online, or the join
 * fails, the motorcade list screen opens instead. The uri and params are ignored.
 */
package com.zaltatro.mobile.scheme.carbutler;

import android.content.Context;

import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.api.RxTransformers;
import com.zaltatro.mobile.model.MotorcadeAllOnlineData;
import com.zaltatro.mobile.model.MotorcadeBean;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;
import com.zaltatro.mobile.ui.activity.MotorcadeActivity;
import com.zaltatro.mobile.ui.activity.MotorcadePageActivity;
import com.zaltatro.mobile.utils.MotorcadeApi;

import java.util.Map;

/**
 * motorcade_page: the page of the motorcade the user is online in (onLineStatus 0), loaded afresh
 * as the motorcade list screen opens it; with none, or when it cannot be loaded, the motorcade
 * list. No parameters are read.
 */
public class MotorcadeSchemeHandler extends BaseSchemeHandler {

    @Override
    protected void handleScheme(final Context context, String uri, Map<String, String> params) {
        // Only the builder's default request parameters are sent, because the scheme carries
        // nothing to add.
        Map<String, Object> listParams = new ApiParams.RequestParamsBuilder(context).build();
        // applySchedulers presumably delivers the callbacks below on a thread that can start
        // activities.
        ApiService.getInstance().getMotorcadeList(listParams)
                .compose(RxTransformers.applySchedulers())
                .subscribe(new ApiSubscriber<MotorcadeBean>(context) {
                    @Override
                    protected void onSuccess(MotorcadeBean bean) {
                        // Motorcades are checked in list order, so if several are online the
                        // earliest one wins. For example, statuses [1, 0, 0] open the second
                        // motorcade.
                        for (MotorcadeBean.ResultData.MotorcadeData motorcade : bean.result.data) {
                            if (motorcade.onLineStatus == 0) {
                                openMotorcade(context, String.valueOf(motorcade.id));
                                // The return stops the fall-through below from also opening the
                                // list screen.
                                return;
                            }
                        }
                        // Reached when the list is empty or no motorcade is online.
                        openActivity(context, MotorcadeActivity.class, null);
                    }

                    @Override
                    protected void onFailure(int code, String msg) {
                        openActivity(context, MotorcadeActivity.class, null);
                    }
                });
    }

    /**
     * Joins with the id as text and opens MotorcadePageActivity with the join result, so the page
     * gets fresh member data rather than the list row.
     */
    private void openMotorcade(final Context context, String motorcadeId) {
        MotorcadeApi.joinMotorcade(context, motorcadeId, new MotorcadeApi.MotorcadeCallback() {
            @Override
            public void onSuccess(MotorcadeAllOnlineData data) {
                MotorcadePageActivity.start(context, data.result);
            }

            @Override
            public void onFailure(int code, String message) {
                // A failed join lands on the list screen, the same as having no online motorcade.
                openActivity(context, MotorcadeActivity.class, null);
            }
        });
    }
}
