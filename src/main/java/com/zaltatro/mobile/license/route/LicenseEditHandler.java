/*
 * Scheme handler that parses a JSON-encoded LicenseResult from the route parameters and opens the
 * license edit screen with it.
 */
package com.zaltatro.mobile.license.route;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.mobile.license.activity.LicenseEditActivity;
import com.zaltatro.mobile.license.model.LicenseResult;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;
import com.zaltatro.utils.common.GsonUtils;

import java.util.Map;

public class LicenseEditHandler extends BaseSchemeHandler {

    public LicenseEditHandler() {
    }

    @Override
    public void handleScheme(Context context, String path, Map<String, String> params) {
        // The result parameter carries the LicenseResult as JSON; when it is missing or empty, the
        // handler does nothing.
        String result = params.get("result");
        if (!TextUtils.isEmpty(result)) {
            LicenseResult data = GsonUtils.fromJson(result, LicenseResult.class);
            // The flag is true only for the exact string "true"; "TRUE", "1" or a missing value
            // all pass false.
            String onlyTemp = params.get("only");
            // No screen is opened when parsing yields null.
            if (data != null) {
                LicenseEditActivity.start(context, data, "true".equals(onlyTemp));
            }
        }
    }
}
