/*
 * Current-location marker that adds no behaviour of its own, forwarding the map view and the
 * optional position and icon to BaseMarker.
 */
package com.garronex.map.marker;

import com.amap.api.maps.model.LatLng;
import com.garronex.map.GarronexBaseMapView;

public class CurLocationMarker extends BaseMarker {

    public CurLocationMarker(GarronexBaseMapView mapView) {
        super(mapView);
    }

    public CurLocationMarker(GarronexBaseMapView mapView, LatLng latLng, int resId) {
        super(mapView, latLng, resId);
    }
}
