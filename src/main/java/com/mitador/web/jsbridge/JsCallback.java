/*
 * Sends a handler's result to the page by calling bridge.callback with the request's callback id
 * and the result as a JSON string.
 */
package com.mitador.web.jsbridge;

import android.webkit.WebView;

import com.mitador.log.simplelog.SimpleLog;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * @Description 封装Js回调
 **/
class JsCallback {
    private static final String TAG = "JsCallback";

    private static final String CALLBACK_JS_FORMAT = "javascript:bridge.callback(%s, JSON.stringify(%s));";

    /**
     * Weak, so a pending callback does not keep the WebView alive; invoke throws
     * JsCallbackException once the WebView is collected.
     */
    private final WeakReference<WebView> viewRef;
    private final String callbackId;

    JsCallback(WebView view, String callbackId) {
        viewRef = new WeakReference<>(view);
        this.callbackId = callbackId;
    }

    void invoke(JSONObject json) throws JsCallbackException {
        WebView view = viewRef.get();
        if (view == null) {
            throw new JsCallbackException("the WebView related to the JsCallback has been recycled");
        }
        try {
            // The id is inserted unquoted: id 7 and result {"a":1} give
            // javascript:bridge.callback(7, JSON.stringify({"a":1}));. Other failures are only
            // logged, so callers see an exception only for a collected WebView.
            String js = String.format(CALLBACK_JS_FORMAT, callbackId, json == null ? null : json.toString());
            view.loadUrl(js);
            SimpleLog.debug(TAG, "JsCallback execJs: " + js);
            onCallbackSent(view, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onCallbackSent(WebView view, JSONObject json) {
    }
}
