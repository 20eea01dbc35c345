/*
 * Sends app-scheme QR codes, as judged by UrlUtils.isAutoSchemeUrl, to SchemeBroadcaster, with the
 * URI's host as the first argument and the full text as the second.
 */
package com.zaltatro.mobile.qrcode;

import android.content.Context;
import android.net.Uri;

import com.zaltatro.mobile.scheme.base.SchemeBroadcaster;
import com.zaltatro.mobile.utils.UrlUtils;

public class SchemeQrFilter implements QrResultFilter {

    public SchemeQrFilter() {
    }

    @Override
    public boolean canHandle(String data) {
        return UrlUtils.isAutoSchemeUrl(data);
    }

    @Override
    public void handleResult(Context context, String data) {
        SchemeBroadcaster.broadcastUri(context.getApplicationContext(), extractHost(data), data);
    }

    /**
     * Returns the host, which is null when the URI has none, or an empty string if parsing throws.
     */
    public static String extractHost(String url) {
        String host = "";
        try {
            Uri uri = Uri.parse(url);
            host = uri.getHost();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return host;
    }
}
