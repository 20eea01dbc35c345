/*
 * Route end marker: a BaseMarker fixed to the end_point drawable that raises its z-index to 13 and
 * returns 1 as its vertical anchor in place of the base value.
 */
package com.garronex.map.marker;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.garronex.map.GarronexBaseMapView;
import com.garronex.newbeemap.R;

public class EndMarker extends BaseMarker {

    public EndMarker(GarronexBaseMapView mapView, LatLng latLng) {
        super(mapView, latLng, R.drawable.end_point);
    }

    @Override
    protected void initOptions(LatLng latLng, BitmapDescriptor icon) {
        super.initOptions(latLng, icon);
        // This runs after the base options are built, so it overrides any z-index set there.
        markerOptions.zIndex(13.0F);
    }

    @Override
    protected float getAnchorY() {
        return 1;
    }
}
