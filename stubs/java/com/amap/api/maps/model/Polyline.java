/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    public interface Owner {
        void removePolyline(Polyline polyline);
    }

    private static int nextId;

    private final String id = "Polyline" + (nextId++);
    private final Owner owner;
    private final List<LatLng> points = new ArrayList<>();
    private float width, zIndex;
    private int color;
    private boolean visible, removed;

    /**
     * Geodesic and gradient settings are not copied, so the line draws straight in one colour,
     * unlike the SDK.
     */
    public Polyline(Owner owner, PolylineOptions options) {
        this.owner = owner;
        points.addAll(options.points);
        width = options.width;
        color = options.color;
        zIndex = options.zIndex;
        visible = options.visible;
    }
    public List<LatLng> getPoints() { return points; }
    public float getWidth() { return width; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public boolean isVisible() { return visible; }

    public void remove() {
        if (removed) return;
        removed = true;
        if (owner != null) owner.removePolyline(this);
    }
}
