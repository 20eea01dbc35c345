/*
 * Handles its scheme by starting MapSocialInteractionActivity; neither the scheme string nor the
 * parameter map is read.
 */
package com.zaltatro.mobile.scheme.carbutler;

import android.content.Context;

import com.zaltatro.mobile.business.carbutler.activity.MapSocialInteractionActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class MapSocialSchemeHandler extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String scheme, Map<String, String> params) {
        MapSocialInteractionActivity.start(context);
    }

}
