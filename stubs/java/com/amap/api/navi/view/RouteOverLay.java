/* Stand-in for the AMap navigation SDK (com.amap.api.navi), whose engine runs only in native code for Android devices: see README "Maps". */
package com.amap.api.navi.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.navi.model.RouteOverlayOptions;

/** Draws a route on the map as a polyline with start and end markers. */
public class RouteOverLay {
    private final AMap map;
    private final AMapNaviPath path;
    private RouteOverlayOptions options = new RouteOverlayOptions();
    private Bitmap startBitmap, endBitmap;
    private Polyline line;
    private Marker start, end;
    private float transparency = 1;

    public RouteOverLay(AMap map, AMapNaviPath path, Context context) {
        this.map = map;
        this.path = path;
    }

    public void setRouteOverlayOptions(RouteOverlayOptions options) {
        if (options != null) this.options = options;
    }

    public void setStartPointBitmap(Bitmap bitmap) { startBitmap = bitmap; }
    public void setEndPointBitmap(Bitmap bitmap) { endBitmap = bitmap; }
    /**
     * Empty in this stub, so traffic-light icons are never drawn or hidden, unlike AMap's
     * RouteOverLay, which shows or hides them along the route.
     */
    public void setTrafficLightsVisible(boolean visible) { }

    public void addToMap() {
        removeFromMap();
        PolylineOptions lineOptions = new PolylineOptions().width(options.getLineWidth()).color(withAlpha(options.getRouteColor()));
        for (NaviLatLng p : path.getCoordList()) lineOptions.add(latLng(p));
        line = map.addPolyline(lineOptions);
        start = map.addMarker(new MarkerOptions().position(latLng(path.getStartPoint())).icon(BitmapDescriptorFactory.fromBitmap(startBitmap)));
        end = map.addMarker(new MarkerOptions().position(latLng(path.getEndPoint())).icon(BitmapDescriptorFactory.fromBitmap(endBitmap)));
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
        if (line != null) line.setColor(withAlpha(options.getRouteColor()));
    }

    private int withAlpha(int color) {
        return ((int) (transparency * 255) << 24) | (color & 0xFFFFFF);
    }

    public void removeFromMap() {
        if (line != null) line.remove();
        if (start != null) start.remove();
        if (end != null) end.remove();
        line = null;
        start = end = null;
    }

    public void destroy() {
        removeFromMap();
    }

    private static LatLng latLng(NaviLatLng p) {
        return new LatLng(p.getLatitude(), p.getLongitude());
    }
}
