/*
 * Reads back one entry from the in-memory store that FunJSWriteData fills. The request's "key" is
 * looked up in FunJSWriteData.cacheMap, and the stored JSONObject is returned as the reply with
 * extra_id added; a key with no entry yields null.
 */
package com.zaltatro.mobile.webview;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.web.WebFragment;

import org.json.JSONObject;

public class FunJSReadData extends FuncBase {
    private static final String TAG = "FunJSReadData";

    FunJSReadData(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        if (jData == null) return null;
        // optString gives an empty string when "key" is absent, and that empty string is then
        // looked up like any other key.
        String key = jData.optString("key");
        if (FunJSWriteData.cacheMap != null) {
            JSONObject jsonObject = FunJSWriteData.cacheMap.get(key);
            if (jsonObject != null) {
                try {
                    SimpleLog.error(TAG, "readData:" + jsonObject, new Object[0]);
                    // callBackJsData writes extra_id into the stored object itself, so the cached
                    // entry keeps that field afterwards.
                    return callBackJsData(jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }
        return null;
    }

    @Override
    public boolean isAutoCallJs() {
        return true;
    }
}
