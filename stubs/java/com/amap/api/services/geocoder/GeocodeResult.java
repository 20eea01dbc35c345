/* Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from a server that this machine cannot reach: see README "Maps". */
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.List;

public class GeocodeResult {
    private final List<PoiItem> found;

    GeocodeResult(List<PoiItem> found) {
        this.found = found;
    }

    /** The places that the name was found as. */
    public List<PoiItem> getGeocodeAddressList() { return found; }

    public LatLonPoint getFirstPoint() { return found.isEmpty() ? null : found.get(0).getLatLonPoint(); }
}
