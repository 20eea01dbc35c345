/*
 * Opens CouponActivity once BaseSchemeHandler's login and link checks pass; the params are
 * ignored.
 */
package com.zaltatro.mobile.scheme.mine;

import android.content.Context;

import com.zaltatro.mobile.business.mine.activity.CouponActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class CouponScheme extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String uri, Map<String, String> params) {
        CouponActivity.start(context);
    }
}
