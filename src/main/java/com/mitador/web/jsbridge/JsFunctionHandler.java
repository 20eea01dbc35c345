/*
 * Dispatches a page command to its native handler. The WebView must be a BaseWebView with a
 * bridge; the handler is then looked up by cmd, run, and optionally answered. Every failed step is
 * logged and ends the call without an exception, so the page gets no reply in those cases.
 */
package com.mitador.web.jsbridge;

import android.webkit.WebView;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.web.BaseWebView;
import com.mitador.web.jsbridge.handlers.JsFunction;

import org.json.JSONObject;

/**
 * @Description H5调用Native方法
 **/
class JsFunctionHandler {
    private static final String TAG = "JsFunctionHandler";

    static void callHandler(WebView view, String cmd, JSONObject params, JsCallback cb) {
        if (isUrlForbidden(view.getUrl())) {
            SimpleLog.error(TAG, "JsFunctionHandler callHandler error, url forbidden. [cmd = " + cmd + "]");
            return;
        }
        if (!(view instanceof BaseWebView)) {
            SimpleLog.error(TAG, "JsFunctionHandler callHandler error, WebView is not instance of CommonWebViewEx. [cmd = " + cmd + "]");
            return;
        }
        JavascriptBridge bridge = ((BaseWebView) view).getJavascriptBridge();
        if (bridge == null) {
            SimpleLog.error(TAG, "JsFunctionHandler callHandler error, js bridge is null. [cmd = " + cmd + "]");
            return;
        }
        JsFunction function = bridge.getFunction(cmd);
        if (function == null) {
            SimpleLog.error(TAG, "JsFunctionHandler callHandler error, can not find function. [cmd = " + cmd + "]");
            return;
        }
        SimpleLog.debug(TAG, "JsFunctionHandler callHandler ");
        // Runs synchronously on the calling thread. The result is sent only when the handler
        // enabled auto-callback; otherwise the handler must reply itself, for example through
        // handleJsCallback with the extra_id it received.
        JSONObject ret = function.execute(params);
        if (cb != null && function.isAutoCallJs()) {
            try {
                cb.invoke(ret);
            } catch (JsCallbackException e) {
                e.printStackTrace();
            }
        }
    }

    private static boolean isUrlForbidden(String url) {
        return false;
    }
}
