/*
 * Returns the analytics common parameters, merged with the ParamMaps debug parameters, to the H5
 * page as a JSON object.
 */
package com.zaltatro.mobile.webview;

import androidx.collection.ArrayMap;

import com.mitador.analytics.Analytics;
import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.mobile.api.ParamMaps;

import java.util.Map;

import org.json.JSONObject;

/**
 * Built with FuncBase's no-argument constructor, so getActivity and getFragment return null here.
 */
public class FuncAnalyticsParams extends FuncBase {
    private static final String TAG = "FuncAnalyticsParams";

    @Override
    public JSONObject execute(JSONObject jData) {
        // Analytics common params handed to H5
        Map params = new ArrayMap<>();
        params.putAll(Analytics.getInstance().getCommonParams());
        // Debug params are added after the common ones, so they win on a shared key; then
        // data_sources is forced to "H5" and sdk_version is dropped.
        params.putAll(ParamMaps.getDebugParams());
        params.put("data_sources", "H5");
        params.remove("sdk_version");

        SimpleLog.debug(TAG, TAG, "[common param] " + params.toString());
        // Returned without callBackJsData, so the reply carries no extra_id.
        return new JSONObject(params);
    }

    @Override
    public boolean isAutoCallJs() {
        return true;
    }
}
