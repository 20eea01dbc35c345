/*
 * Passes the qrData parameter, URL-decoded as UTF-8, to DeviceBinder.bindDevice.
 */
package com.zaltatro.mobile.carlife.schemehandler;

import android.content.Context;

import com.zaltatro.mobile.carlife.binding.DeviceBinder;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Map;

/**
 * <p>二维码调用</p>
 */

public class QrCodeHandler extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String scheme, Map<String, String> parameters) {
        String qrData = "";
        // bindDevice runs even when the map is null or has no qrData, receiving an empty string
        // then; if decoding throws, the raw undecoded value is passed instead.
        if (parameters != null && parameters.containsKey("qrData")) {
            qrData = parameters.get("qrData");
            try {
                qrData = URLDecoder.decode(qrData, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        DeviceBinder.INSTANCE.bindDevice(qrData);
    }
}
