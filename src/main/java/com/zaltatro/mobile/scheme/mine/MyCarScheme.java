/*
 * Opens MyCarActivity once BaseSchemeHandler's login and link checks pass; the params are ignored.
 */
package com.zaltatro.mobile.scheme.mine;

import android.content.Context;

import com.zaltatro.mobile.business.mine.activity.MyCarActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class MyCarScheme extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String uri, Map<String, String> params) {
        MyCarActivity.start(context);
    }
}
