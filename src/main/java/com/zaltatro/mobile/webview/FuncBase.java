/*
 * Common base for the H5 bridge handlers. Each subclass calls execute first: it takes the
 * request's extra_id into id and removes it from the data. callBackJsData later puts that id on
 * the reply so the page can match the reply to its call. getActivity finds the host through the
 * controller, whether that controller is a Fragment or an Activity.
 */
package com.zaltatro.mobile.webview;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.web.WebFragment;
import com.mitador.web.jsbridge.handlers.BaseJsFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class FuncBase extends BaseJsFunction {
    private static final String TAG = "FuncBase";
    /**
     * Holds the extra_id of the latest execute on this instance. A later request overwrites it,
     * and it is an empty string when the request had no extra_id.
     */
    protected String id;
    protected H5ActionController h5ActionController;
    protected WebFragment webFragment;
    static final String PANEL_SHARE = "sharePanel";
    static final String CALL_JS_METHOD = "callJavaScriptMethod";
    static final String OPEN_H5_PAGE = "openH5Page";

    /**
     * Leaves the controller and fragment null, so getActivity and getFragment return null.
     */
    public FuncBase() {

    }

    FuncBase(H5ActionController h5ActionController, WebFragment webFragment) {
        this.webFragment = webFragment;
        this.h5ActionController = h5ActionController;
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

    JSONObject callBackJsData(JSONObject json) {
        if (json != null) {
            try {
                // put with a null id removes extra_id instead of setting it, so a reply built
                // before any execute carries no extra_id.
                json.put("extra_id", id);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json;
    }

    Fragment getFragment() {
        if (webFragment != null) {
            return webFragment;
        }
        return null;
    }

    Activity getActivity() {
        // A Fragment controller gives its current activity, which is null while it is detached; an
        // Activity controller is returned as it is; anything else gives null.
        if (h5ActionController instanceof Fragment) {
            return ((Fragment) h5ActionController).getActivity();
        } else if (h5ActionController instanceof Activity) {
            return (Activity) h5ActionController;
        }
        return null;
    }
}
