/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

import java.util.ArrayList;

public class Marker {
    /** Where the marker lives; the map removes it from its list when the marker is removed. */
    public interface Owner {
        void removeMarker(Marker marker);
    }

    private static int nextId;

    private final String id = "Marker" + (nextId++);
    private final Owner owner;
    private LatLng position;
    private String title, snippet;
    private float anchorU, anchorV, zIndex, alpha, rotateAngle;
    private boolean draggable, visible, flat, perspective, infoWindowShown, removed, clickable = true;
    private int period;
    private Object object;
    private Animation animation;
    private final ArrayList<BitmapDescriptor> icons = new ArrayList<>();
    private int pixelX = -1, pixelY = -1;

    public Marker(Owner owner, MarkerOptions options) {
        this.owner = owner;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        anchorU = options.anchorU;
        anchorV = options.anchorV;
        zIndex = options.zIndex;
        alpha = options.alpha;
        rotateAngle = options.rotateAngle;
        draggable = options.draggable;
        visible = options.visible;
        flat = options.flat;
        period = options.period;
        icons.addAll(options.icons);
    }

    public String getId() { return id; }
    /** A marker pinned to a pixel stands at the map point under that pixel. */
    public LatLng getPosition() {
        if (pixelX >= 0 && owner instanceof com.amap.api.maps.AMap) {
            return ((com.amap.api.maps.AMap) owner).getProjection()
                    .fromScreenLocation(new android.graphics.Point(pixelX, pixelY));
        }
        return position;
    }
    public void setPosition(LatLng position) { this.position = position; pixelX = pixelY = -1; }
    public void setPositionByPixels(int x, int y) { pixelX = x; pixelY = y; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public float getAnchorU() { return anchorU; }
    public float getAnchorV() { return anchorV; }
    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; }
    public float getZIndex() { return zIndex; }
    public void setZIndex(float zIndex) { this.zIndex = zIndex; }
    public void setToTop() { zIndex = Float.MAX_VALUE; }
    public float getAlpha() { return alpha; }
    public void setAlpha(float alpha) { this.alpha = alpha; }
    public float getRotateAngle() { return rotateAngle; }
    public void setRotateAngle(float angle) { rotateAngle = angle; }
    public boolean isDraggable() { return draggable; }
    public void setDraggable(boolean draggable) { this.draggable = draggable; }
    public boolean isVisible() { return visible; }
    public void setVisible(boolean visible) { this.visible = visible; }
    public boolean isFlat() { return flat; }
    public void setFlat(boolean flat) { this.flat = flat; }
    public boolean isPerspective() { return perspective; }
    public void setPerspective(boolean perspective) { this.perspective = perspective; }
    public boolean isClickable() { return clickable; }
    public int getPeriod() { return period; }
    public void setPeriod(int period) { this.period = period; }
    public Object getObject() { return object; }
    public void setObject(Object object) { this.object = object; }
    public ArrayList<BitmapDescriptor> getIcons() { return icons; }

    public void setIcon(BitmapDescriptor icon) {
        icons.clear();
        if (icon != null) icons.add(icon);
    }

    public void setIcons(ArrayList<BitmapDescriptor> list) {
        icons.clear();
        if (list != null) icons.addAll(list);
    }

    public void showInfoWindow() { infoWindowShown = true; }
    public void hideInfoWindow() { infoWindowShown = false; }
    public boolean isInfoWindowShown() { return infoWindowShown; }

    public void setAnimation(Animation animation) { this.animation = animation; }

    /** Plays the animation: its listener sees the start now and the end once its duration has passed. */
    public boolean startAnimation() {
        if (animation == null) return false;
        animation.run(this);
        return true;
    }

    public boolean isRemoved() { return removed; }

    public void remove() {
        if (removed) return;
        removed = true;
        if (owner != null) owner.removeMarker(this);
    }

    public void destroy() {
        remove();
        icons.clear();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Marker && id.equals(((Marker) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
