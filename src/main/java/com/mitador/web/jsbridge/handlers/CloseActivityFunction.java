/*
 * Lets the page close the hosting Activity; params are ignored and the result is null.
 */
package com.mitador.web.jsbridge.handlers;

import android.app.Activity;

import org.json.JSONObject;

public class CloseActivityFunction extends BaseJsFunction {
    private Activity activity;

    public CloseActivityFunction(Activity context) {
        this.activity = context;
    }

    @Override
    public JSONObject execute(JSONObject params) {
        // The isFinishing check keeps a repeated command from calling finish twice.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
        return null;
    }
}
