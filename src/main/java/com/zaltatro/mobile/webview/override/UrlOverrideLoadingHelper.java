/*
 * Keeps one static operator chain shared by every caller.
 */
package com.zaltatro.mobile.webview.override;

import android.webkit.WebView;

import com.zaltatro.mobile.webview.JsBridgeManager;

public class UrlOverrideLoadingHelper {

    // 处理顺序：apk下载 -> zhidaoauto协议 -> 打电话 -> 业务模块
    static final BusinessOperator business = new BusinessOperator(null);
    static final OverriderOperator tel = new TelOperator(business);
    static final ZhidaoAutoOperator zhidaoAutoOperator = new ZhidaoAutoOperator(tel);
    static final OverriderOperator apk = new ApkOperator(zhidaoAutoOperator);

    public static boolean shouldOverrideUrlLoading(WebView webView, String url, JsBridgeManager manager) {
        // The manager must be stored before the chain starts, because the business step reads it
        // during the same call.
        business.setManager(manager);
        return apk.operate(webView, url);
    }

    public static void release(){
        // Only the manager reference is cleared; the chain itself stays for later calls.
        if(business != null){
            business.setManager(null);
        }

    }

}
