/*
 * Forwards to a fixed app scheme through SchemeLauncher, so the page is reached by a second scheme
 * dispatch; the incoming scheme and parameters are dropped.
 */
package com.zaltatro.mobile.carlife.schemehandler;

import android.content.Context;

import com.zaltatro.mobile.scheme.SchemeLauncher;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

/**
 * <p>跳转到授权页面</p>
 */

public class MyAuthHandler extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String scheme, Map<String, String> parameters) {
        SchemeLauncher.launch(context, "zhidaoauto://phoenix/myauth");
    }
}
