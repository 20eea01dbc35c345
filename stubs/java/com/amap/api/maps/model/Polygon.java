/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

/** A filled area of the map, as its options drew it. */
public class Polygon {
    private final List<LatLng> points;
    private final float strokeWidth;
    private final int strokeColor, fillColor;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
        strokeWidth = options.strokeWidth;
        strokeColor = options.strokeColor;
        fillColor = options.fillColor;
    }
}
