/*
 * Closes the host activity when the H5 page asks, logging the request data first.
 */
package com.zaltatro.mobile.webview;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.web.WebFragment;

import org.json.JSONObject;

public class FuncClosePage extends FuncBase {
    private static final String TAG = "FuncClosePage";

    FuncClosePage(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (jData != null) {
            // By this point jData no longer holds extra_id, because super.execute removed it.
            SimpleLog.debug(TAG, jData.toString(), new Object[0]);
        }
        // Finishes the whole host activity, not just the page.
        getActivity().finish();
        return null;
    }

    @Override
    public boolean isAutoCallJs() {
        return true;
    }
}
