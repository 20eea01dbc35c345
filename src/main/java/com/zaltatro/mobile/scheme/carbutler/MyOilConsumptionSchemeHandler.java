/*
 * Starts MyOilConsumptionActivity with the userId and sn parameters.
 */
package com.zaltatro.mobile.scheme.carbutler;

import android.content.Context;

import com.zaltatro.mobile.business.carbutler.activity.MyOilConsumptionActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class MyOilConsumptionSchemeHandler extends BaseSchemeHandler {

    /**
     * A missing key yields an empty string, but a key that is present with a null value still
     * passes null.
     */
    @Override
    protected void handleScheme(Context context, String scheme, Map<String, String> params) {
        String userId = params.containsKey("userId") ? params.get("userId") : "";
        String sn = params.containsKey("sn") ? params.get("sn") : "";
        MyOilConsumptionActivity.start(context, userId, sn);
    }
}
