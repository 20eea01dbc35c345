/*
 * Handles the car location scheme by opening CarLocationFragmentActivity; the scheme name and
 * parameters are not read.
 */
package com.zaltatro.mobile.carlife.schemehandler;

import android.content.Context;

import com.zaltatro.mobile.carlife.activity.CarLocationFragmentActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

/**
 * <p>定位寻车</p>
 */

public class CarLocationHandler extends BaseSchemeHandler {
    @Override
    protected void handleScheme(Context context, String scheme, Map<String, String> parameters) {
        CarLocationFragmentActivity.start(context);
    }
}
