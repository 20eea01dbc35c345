/*
 * Forwards a page command to the WebHost as handleBack(true), ignoring params; with no host it
 * does nothing, and it always returns null.
 */
package com.mitador.web.jsbridge.handlers;

import com.mitador.web.WebHost;

import org.json.JSONObject;

public class NotifyHostFunction extends BaseJsFunction {
    private WebHost webViewCallback;

    public NotifyHostFunction(WebHost callback) {
        this.webViewCallback = callback;
    }

    @Override
    public JSONObject execute(JSONObject params) {
        if (webViewCallback != null) {
            webViewCallback.handleBack(true);
        }
        return null;
    }
}
