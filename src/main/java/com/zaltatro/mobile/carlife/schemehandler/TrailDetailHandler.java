/*
 * Copies five trail parameters into string extras under the same keys and navigates through
 * ARouter to /carlife/traildetail.
 */
package com.zaltatro.mobile.carlife.schemehandler;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

/**
 * <p>轨迹回放详情页</p>
 * 参数：distance, startTime, avgSpeed, usedTime, pathId
 */

public class TrailDetailHandler extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String scheme, Map<String, String> parameters) {
        // parameters must be non-null; a missing key is passed on as a null extra rather than
        // causing an error.
        String distance = parameters.get("distance");
        String startTime = parameters.get("startTime");
        String avgSpeed = parameters.get("avgSpeed");
        String usedTime = parameters.get("usedTime");
        String pathId = parameters.get("pathId");

        ARouter.getInstance().build("/carlife/traildetail")
                .withString("distance", distance)
                .withString("startTime", startTime)
                .withString("avgSpeed", avgSpeed)
                .withString("usedTime", usedTime)
                .withString("pathId", pathId)
                .navigation();
    }
}
