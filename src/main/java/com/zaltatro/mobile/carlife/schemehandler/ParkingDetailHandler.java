/*
 * Fetches one parking monitor record by the id parameter and opens ParkingMonitorDetailActivity
 * with its detail. The request goes through CarLifeApiProvider's auth API with common parameters
 * from CommonParams and passes a loading message to RequestOptions2. On failure the server message
 * is shown as a toast.
 */
package com.zaltatro.mobile.carlife.schemehandler;

import android.content.Context;

import com.common.toast.ToastUtils;
import com.mitador.network.RequestOptions2;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.carlife.activity.ParkingMonitorDetailActivity;
import com.zaltatro.mobile.carlife.bind.model.ParkingMonitorData;
import com.zaltatro.mobile.carlife.binding.CarLifeApiProvider;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

/**
 * <p>停车监控卡片跳转详情页</p>
 */

public class ParkingDetailHandler extends BaseSchemeHandler {

    @Override
    protected void handleScheme(final Context context, String scheme, Map<String, String> parameters) {
        // A null or empty map stops here with no request; a non-empty map without id still goes on
        // to the request.
        if (parameters == null || parameters.size() <= 0) return;

        String id = parameters.get("id");

        Map<String, Object> params = new CommonParams.ParamsBuilder(context)
                .put("id", id)
                .build();

        CarLifeApiProvider.getAuthApi().getParkingMonitorDetail(params)
                .compose(ResultSubscriber.<ParkingMonitorData>transformer())
                .subscribe(new ResultSubscriber<ParkingMonitorData>(RequestOptions2.create(context)
                        .setMessage("加载中...")
                ) {
                    @Override
                    protected void onSuccess(ParkingMonitorData data) {
                        super.onSuccess(data);
                        // The activity opens only when data.result is non-null; otherwise only the
                        // base success handling runs.
                        if (data.result != null) {
                            // context is captured by the anonymous subscriber, which is why the
                            // parameter is declared final.
                            ParkingMonitorDetailActivity.start(context, data.result.getDetail());
                        }
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        // The base failure handling runs first, then the failure message is shown
                        // as a toast.
                        super.onFailure(code, message);
                        ToastUtils.show(message);
                    }
                });

    }
}
