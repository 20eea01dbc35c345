/*
 * Default JsFunction: auto-callback starts off and execute returns null, so subclasses override
 * execute and opt in to replies with setAutoCallJs(true).
 */
package com.mitador.web.jsbridge.handlers;

import org.json.JSONObject;

public abstract class BaseJsFunction implements JsFunction {
    private boolean mAutoCallJs = false;

    @Override
    public boolean isAutoCallJs() {
        return mAutoCallJs;
    }

    @Override
    public void setAutoCallJs(boolean callJs) {
        this.mAutoCallJs = callJs;
    }

    @Override
    public JSONObject execute(JSONObject params) {
        return null;
    }
}
