/*
 * Opens the QR scanner and uses the showMyQRCode parameter to decide whether the user's own code
 * is also shown.
 */
package com.zaltatro.mobile.scheme.misc;

import android.content.Context;

import com.zaltatro.mobile.activity.ScanQrActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class ScanQrScheme extends BaseSchemeHandler {
    private static final String VALUE_TRUE = "1";
    private static final String VALUE_FALSE = "0";

    @Override
    protected void handleScheme(Context context, String uri, Map<String, String> params) {

        String showMyQRCode = params.get("showMyQRCode");
        // Only the exact string "1" shows the user's code. The values "0" and "true", a null value
        // and a missing key all start the scanner without it.
        if (VALUE_TRUE.equals(showMyQRCode)){
            ScanQrActivity.startScanWithShow(context, true);
        }else {
            ScanQrActivity.startScanWithShow(context, false);
        }
    }
}
