/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    float width = 10;
    int color = 0xFF000000;
    float zIndex;
    boolean visible = true, geodesic;
    boolean useGradient;
    final List<Integer> colorValues = new ArrayList<>();

    public PolylineOptions add(LatLng point) { points.add(point); return this; }
    public PolylineOptions addAll(Iterable<LatLng> list) { for (LatLng p : list) points.add(p); return this; }
    public PolylineOptions width(float width) { this.width = width; return this; }
    public PolylineOptions color(int color) { this.color = color; return this; }
    public PolylineOptions geodesic(boolean geodesic) { this.geodesic = geodesic; return this; }
    public PolylineOptions useGradient(boolean use) { this.useGradient = use; return this; }

    /** One colour a segment; the plain drawing takes the first. */
    public PolylineOptions colorValues(List<Integer> colors) {
        colorValues.clear();
        if (colors != null) colorValues.addAll(colors);
        if (!colorValues.isEmpty()) color = colorValues.get(0);
        return this;
    }

    public List<LatLng> getPoints() { return points; }
}
