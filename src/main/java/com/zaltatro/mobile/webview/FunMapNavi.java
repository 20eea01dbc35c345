/*
 * Starts turn-by-turn navigation from an H5 request. The "from" and "to" objects become NaviLatLng
 * points, which are packed into a CalculateRouteEntity and passed to RouteNaviActivity.startNavi
 * with the host activity. A missing endpoint object falls back to the last known location. If an
 * endpoint cannot be built, the call is cancelled without a message.
 */
package com.zaltatro.mobile.webview;

import com.common.toast.ToastUtils;
import com.amap.api.navi.model.NaviLatLng;
import com.mitador.web.WebFragment;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.mobile.map.RouteNaviActivity;
import com.zaltatro.mobile.map.navi.CalculateRouteEntity;

import org.json.JSONObject;

public class FunMapNavi extends FuncBase {

    FunMapNavi(H5ActionController h5ActionController, WebFragment webFragment) {
        super(h5ActionController, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jData) {
        super.execute(jData);
        if (jData == null) {
            ToastUtils.show("参数为空");
            return null;
        }
        try {
            NaviLatLng startNaviLatLng = getLocationFromJson(jData.optJSONObject("from"));
            // If either endpoint fails, the method stops here, so a route with only one point is
            // never started.
            if (startNaviLatLng == null) return null;
            NaviLatLng endNaviLatLng = getLocationFromJson(jData.optJSONObject("to"));
            if (endNaviLatLng == null) return null;
            CalculateRouteEntity ce = new CalculateRouteEntity();
            ce.setOrigin(startNaviLatLng);
            ce.setDestination(endNaviLatLng);
            RouteNaviActivity.startNavi(getActivity(), ce, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads "lat" and "lng" as doubles, so {"lat":31.2,"lng":121.5} becomes NaviLatLng(31.2,
     * 121.5). getDouble throws on a missing or non-numeric value, and the catch turns that into a
     * null return.
     */
    private NaviLatLng getLocationFromJson(JSONObject jo) {
        try {
            double lat;
            double lng;
            if (jo != null) {
                lat = jo.getDouble("lat");
                lng = jo.getDouble("lng");
            } else {
                // No point given: use the current location
                lat = LocationManager2.getLastLocation().getLatitude();
                lng = LocationManager2.getLastLocation().getLongitude();
            }
            return new NaviLatLng(lat, lng);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
