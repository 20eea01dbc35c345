/*
 * Opens URLs accepted by UrlUtils.isHttpUrl, unchanged, in the in-app web view. It sits after
 * WebViewQrFilter and SchemeQrFilter in the default order, so it only gets URLs those two decline.
 */
package com.zaltatro.mobile.qrcode;

import android.content.Context;

import com.zaltatro.mobile.utils.UrlUtils;
import com.zaltatro.mobile.webview.WebViewClientActivity;

public class WebViewDirectQrFilter implements QrResultFilter {

    @Override
    public boolean canHandle(String data) {
        return UrlUtils.isHttpUrl(data);
    }

    @Override
    public void handleResult(Context context, String data) {
        WebViewClientActivity.startActivity(context, data);
    }
}
