/*
 * Scheme handler that opens the state screen and passes along the route's reason parameter.
 */
package com.zaltatro.mobile.license.route;

import android.content.Context;

import com.zaltatro.mobile.license.activity.StateActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class StateHandler extends BaseSchemeHandler {
    @Override
    protected void handleScheme(Context context, String schemePath, Map<String, String> params) {
        String reason = params.get("reason");
        // A missing reason becomes an empty string, so StateActivity.start never receives null
        // from this handler.
        if (reason == null) {
            reason = "";
        }
        StateActivity.start(context, reason);
    }
}
