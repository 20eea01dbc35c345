/*
 * Handles extra_id the same way as FuncBase, for handlers that hold an Activity directly instead
 * of a controller and WebFragment. execute records extra_id and strips it from the data, and
 * callBackJsData puts it back on the reply.
 */
package com.zaltatro.mobile.webview;

import android.app.Activity;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.web.jsbridge.handlers.BaseJsFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncBase2 extends BaseJsFunction {
    /**
     * Uses the same log tag as FuncBase, so debug lines from both bases look alike.
     */
    private static final String TAG = "FuncBase";
    protected String id;
    protected Activity activity;
    static final String PANEL_SHARE = "sharePanel";
    static final String CALL_JS_METHOD = "callJavaScriptMethod";
    static final String OPEN_H5_PAGE = "openH5Page";

    public FuncBase2(Activity activity) {
        this.activity = activity;
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        if (jData != null) {
            id = jData.optString("extra_id");
            jData.remove("extra_id");
            SimpleLog.debug(TAG, jData.toString(), new Object[0]);
        }
        return null;
    }

    /**
     * Public here, so code outside the package can add extra_id to replies; a null id removes
     * extra_id rather than setting it.
     */
    public JSONObject callBackJsData(JSONObject json) {
        if (json != null) {
            try {
                json.put("extra_id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

}
