/*
 * Opens a web URL in WebViewClientActivity. The page parameter is the base URL, and every other
 * parameter is URL-encoded and appended as a query string. handleScheme takes page out of the map,
 * and buildUrl joins the remaining parameters onto it.
 */
package com.zaltatro.mobile.scheme.misc;

import android.content.Context;
import android.text.TextUtils;

import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.jalnedor.utilslib.CommonUtils;
import com.jalnedor.utilslib.UrlEncodeUtils;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;
import com.zaltatro.mobile.webview.WebViewClientActivity;

import java.util.Map;

public class WebPageScheme extends BaseSchemeHandler {

    private static final String TAG = "WebPageDealer";

    @Override
    public void handleScheme(Context context, String uri, Map<String, String> params) {

        // With null or empty params nothing happens at all, not even the toast.
        if (!CommonUtils.isEmpty(params)) {
            // 取出page作为url，其余参数拼接到url上
            String url = params.get("page");
            // Removing page changes the caller's map and keeps page out of its own query string.
            params.remove("page");

            if (!TextUtils.isEmpty(url)) {
                url = buildUrl(url, params);
                SimpleLog.debug(TAG, "url = %s", url);
                WebViewClientActivity.startActivity(context, url);
            } else {
                ToastUtils.show("url为空");
            }
        }
    }


    private String buildUrl(String path, Map<String, String> params) {

        String p = null;
        if (!CommonUtils.isEmpty(params)) {
            StringBuilder sb = new StringBuilder();
            boolean firstItem = true;
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!firstItem) {
                    sb.append("&");
                }
                sb.append(UrlEncodeUtils.encode(entry.getKey()));
                sb.append("=");
                // String.valueOf turns a null value into the text "null" before encoding.
                sb.append(UrlEncodeUtils.encode(String.valueOf(entry.getValue())));
                firstItem = false;
            }
            p = sb.toString();
        }

        if (!TextUtils.isEmpty(p)) {
            if (path.endsWith("?")) {
                path += p;
            } else if (path.indexOf("?") > 1) {
                if (path.endsWith("&")) {
                    path += p;
                } else {
                    path += ("&" + p);
                }
            } else {
                path += ("?" + p);
            }
        }

        return path;
    }
}
