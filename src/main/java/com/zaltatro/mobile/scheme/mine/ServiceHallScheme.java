/*
 * Opens the service hall page in WebViewClientActivity after the base login and link checks, using
 * the URL from H5Urls and a fixed title. The params are ignored.
 */
package com.zaltatro.mobile.scheme.mine;

import android.content.Context;

import com.zaltatro.mobile.constants.H5Urls;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import java.util.Map;

public class ServiceHallScheme extends BaseSchemeHandler {


    @Override
    protected void handleScheme(Context context, String uri, Map<String, String> params) {
        WebViewClientActivity.startActivity(context, H5Urls.getServiceHellUrl(), "服务大厅");
    }
}
