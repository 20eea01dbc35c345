/*
 * Opens MyOrderActivity after BaseSchemeHandler's login and link checks succeed; the route's
 * params are not used.
 */
package com.zaltatro.mobile.scheme.mine;

import android.content.Context;

import com.zaltatro.mobile.business.mine.activity.MyOrderActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class MyOrderScheme extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String uri, Map<String, String> params) {
        MyOrderActivity.start(context);
    }
}
