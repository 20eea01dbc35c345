/*
 * Starts RescueActivity with the adCode parameter, passing an empty string when that key is
 * missing.
 */
package com.zaltatro.mobile.scheme.carbutler;

import android.content.Context;

import com.zaltatro.mobile.business.carbutler.activity.RescueActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class RescueSchemeHandler extends BaseSchemeHandler {

    @Override
    public void handleScheme(Context context, String scheme, Map<String, String> params) {
        String adCode = params.containsKey("adCode") ? params.get("adCode") : "";
        RescueActivity.start(context, adCode);
    }
}
