/*
 * Scheme handler for the verify-page route. It branches on the stored car license status: when the
 * status is 0 it opens the driver ID verification screen, and otherwise it asks LicenseService to
 * fetch license info.
 */
package com.zaltatro.mobile.license.route;

import android.content.Context;

import com.zaltatro.mobile.license.activity.DriverIdVerifyActivity;
import com.zaltatro.mobile.license.api.LicenseService;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.Map;

public class DriverVerifyHandler extends BaseSchemeHandler {
    @Override
    protected void handleScheme(Context context, String schemePath, Map<String, String> params) {
        // Only the exact value 0 opens the screen; any other value, negative ones included, takes
        // the fetch branch.
        if (UserSettings.getCarLicenseStatus() == 0) {
            DriverIdVerifyActivity.start(context);
        } else {
            LicenseService.fetchLicenseInfo();
        }
    }
}
