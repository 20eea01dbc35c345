/*
 * Opens VipCenterActivity after BaseSchemeHandler's login and link checks succeed; the route's
 * params are not used.
 */
package com.zaltatro.mobile.scheme.vip;

import android.content.Context;

import com.zaltatro.mobile.business.vipcenter.activity.VipCenterActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class VipCenterScheme extends BaseSchemeHandler {
    @Override
    protected void handleScheme(Context context, String uri, Map<String, String> params) {
        VipCenterActivity.start(context);
    }
}
