/*
 * Reloads the given BaseWebView when the page asks for it; params are ignored and the result is
 * null.
 */
package com.mitador.web.jsbridge.handlers;

import com.mitador.web.BaseWebView;

import org.json.JSONObject;

public class ReloadFunction extends BaseJsFunction {
    private BaseWebView webView;

    public ReloadFunction(BaseWebView webView) {
        this.webView = webView;
    }

    @Override
    public JSONObject execute(JSONObject params) {
        webView.reload();
        return null;
    }
}
