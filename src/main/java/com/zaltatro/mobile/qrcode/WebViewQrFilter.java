/*
 * For URLs accepted by UrlUtils.isHuijiayouUrl, wraps the scanned text into the QR pay page URL
 * from H5Urls.buildQrPayUrl. It then opens that page in the web view for a result, with request
 * code 11000. It runs before WebViewDirectQrFilter in the default order, so matching URLs never
 * open directly.
 */
package com.zaltatro.mobile.qrcode;

import android.content.Context;

import com.zaltatro.mobile.constants.H5Urls;
import com.zaltatro.mobile.utils.UrlUtils;
import com.zaltatro.mobile.webview.WebViewClientActivity;

public class WebViewQrFilter implements QrResultFilter {

    @Override
    public boolean canHandle(String data) {
        return UrlUtils.isHuijiayouUrl(data);
    }

    @Override
    public void handleResult(Context context, String data) {
        String dataUrl = H5Urls.buildQrPayUrl(data);
        WebViewClientActivity.startActivityForResult(context, dataUrl, "", true, false,11000);
    }
}
