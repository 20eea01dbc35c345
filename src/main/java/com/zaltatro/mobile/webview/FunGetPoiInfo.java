/*
 * Answers an H5 request for the current place by reading the last known location from
 * LocationManager2 and returning its address, name, coordinates and region fields as a JSON object
 * stamped with the caller's extra_id. Because isAutoCallJs returns true, the returned object is
 * the reply, and a null return means no location was known. onGetInputtips is a second reply path
 * for AMap input-tip searches: it converts the first tip through PoiSearchResult and pushes the
 * result to the page's WebView itself.
 */
package com.zaltatro.mobile.webview;

import com.amap.api.services.help.Inputtips;
import com.amap.api.services.help.Tip;
import com.mitador.network.utils.GsonUtil;
import com.mitador.web.WebFragment;
import com.mitador.web.jsbridge.JavascriptBridge;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.mobile.map.model.PoiSearchResult;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FunGetPoiInfo extends FuncBase implements Inputtips.InputtipsListener {

    FunGetPoiInfo(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        // Runs first so the base records extra_id and strips it from jData; callBackJsData later
        // puts it back on the reply.
        super.execute(jData);
        GarronexLocation location = LocationManager2.getLastLocation();
        if (location == null) return null;
        JSONObject jo = new JSONObject();
        try {
            jo.put("address", location.getAddress());
            // poiID is always sent as an empty string; only the name comes from the location.
            jo.put("poiID", "");
            jo.put("name", location.getPoiName());
            jo.put("latitude", location.getLatitude());
            jo.put("longitude", location.getLongitude());
            jo.put("province", location.getProvince());
            jo.put("city", location.getCityName());
            jo.put("district", location.getDistrict());
            jo.put("adCode", location.getAdCode());
        } catch (JSONException e) {
            // If a put fails, the fields added before it stay and the partial object is still
            // returned.
            e.printStackTrace();
        }
        return callBackJsData(jo);
    }

    @Override
    public boolean isAutoCallJs() {
        return true;
    }

    @Override
    public void onGetInputtips(List<Tip> list, int i) {
        // Without a usable tip, an empty object is sent back
        JSONObject jo = new JSONObject();
        if (list != null && !list.isEmpty()) {
            Tip tip = list.get(0);
            if (tip != null) {
                // The tip is mapped to PoiSearchResult, serialized with Gson and parsed again, so
                // the reply uses that model's field names.
                String tipStr = GsonUtil.toJson(PoiSearchResult.fromTipEntity(tip));
                try {
                    JSONObject tipJo = new JSONObject(tipStr);
                    JavascriptBridge.handleJsCallback(webFragment.getWebView(), callBackJsData(tipJo));
                    // Returning here keeps the empty fallback object from also being sent after a
                    // successful reply.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Reached for a null or empty list, a null first tip, or a parse failure; this object
        // skips callBackJsData, so it carries no extra_id.
        JavascriptBridge.handleJsCallback(webFragment.getWebView(), jo);
    }
}
