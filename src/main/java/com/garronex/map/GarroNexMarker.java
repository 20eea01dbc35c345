/*
 * Wraps one AMap Marker together with the map view that shows it, forwarding each call to the
 * marker. Most setters first ask the map view whether it is destroyed and silently do nothing if
 * so, while getters read the marker directly with no such check. The wrapper keeps no state beyond
 * these two references, so two wrappers around the same marker compare equal.
 */
package com.garronex.map;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

public class GarroNexMarker {
    /**
     * Consulted by the guarded setters; assigned only in the constructor.
     */
    private GarronexBaseMapView mapView;
    private Marker marker;

    public GarroNexMarker(GarronexBaseMapView mapView, Marker marker) {
        this.mapView = mapView;
        this.marker = marker;
    }

    public void setIcon(BitmapDescriptor icon) {
        // A destroyed map view turns this and the other guarded setters into no-ops instead of
        // touching the marker.
        if (!mapView.isDestroyed()) {
            marker.setIcon(icon);
        }
    }

    public BitmapDescriptor getIcon() {
        // Returns the first frame of the marker's icon list; an empty list makes ArrayList.get(0)
        // throw IndexOutOfBoundsException.
        return marker.getIcons().get(0);
    }

    public void setIcons(ArrayList<BitmapDescriptor> icons) {
        if (!mapView.isDestroyed()) {
            marker.setIcons(icons);
        }
    }

    public ArrayList<BitmapDescriptor> getIcons() {
        return marker.getIcons();
    }

    public void setPeriod(int period) {
        if (!mapView.isDestroyed()) {
            marker.setPeriod(period);
        }
    }

    public void setAlpha(float alpha) {
        if (!mapView.isDestroyed()) {
            marker.setAlpha(alpha);
        }
    }

    public float getAlpha() {
        return marker.getAlpha();
    }

    public int getPeriod() {
        return marker.getPeriod();
    }

    public void setToTop() {
        if (!mapView.isDestroyed()) {
            marker.setToTop();
        }
    }

    public void setPosition(LatLng latLng) {
        if (!mapView.isDestroyed()) {
            marker.setPosition(latLng);
        }
    }

    public LatLng getPosition() {
        return marker.getPosition();
    }

    public void setPerspective(boolean perspective) {
        if (!mapView.isDestroyed()) {
            marker.setPerspective(perspective);
        }
    }

    public boolean isPerspective() {
        return marker.isPerspective();
    }

    public void setDraggable(boolean isDraggable) {
        if (!mapView.isDestroyed()) {
            marker.setDraggable(isDraggable);
        }
    }

    public boolean isDraggable() {
        return marker.isDraggable();
    }

    public boolean isFlat() {
        return marker.isFlat();
    }

    public void setFlat(boolean flat) {
        if (!mapView.isDestroyed()) {
            marker.setFlat(flat);
        }
    }

    public void setAnchor(float u, float v) {
        if (!mapView.isDestroyed()) {
            marker.setAnchor(u, v);
        }
    }

    public float getAnchorU() {
        return marker.getAnchorU();
    }

    public float getAnchorV() {
        return marker.getAnchorV();
    }

    public void setRotateAngle(float rotateAngle) {
        if (!mapView.isDestroyed()) {
            marker.setRotateAngle(rotateAngle);
        }
    }

    public float getRotateAngle() {
        return marker.getRotateAngle();
    }

    public void setTitle(String title) {
        if (!mapView.isDestroyed()) {
            marker.setTitle(title);
        }
    }

    public void showInfoWindow() {
        if (!mapView.isDestroyed()) {
            marker.showInfoWindow();
        }
    }

    public void hideInfoWindow() {
        if (!mapView.isDestroyed()) {
            marker.hideInfoWindow();
        }
    }

    public void remove() {
        if (!mapView.isDestroyed()) {
            marker.remove();
        }
    }

    public void setObject(Object o) {
        // A null marker makes this a no-op; unlike the setters above, the map view's destroyed
        // state is not consulted.
        if (marker == null) {
            return;
        }
        marker.setObject(o);
    }

    public <T> T getObject() {
        if (marker == null) {
            return null;
        }
        // The cast is unchecked, so a wrong T surfaces as a ClassCastException where the caller
        // assigns the result; a null marker gives null.
        return (T)marker.getObject();
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (other instanceof GarroNexMarker) {
            // Two wrappers are equal only when they hold the very same Marker instance, whatever
            // map view each carries.
            return ((GarroNexMarker)other).marker != marker ? false : true;
        }
        // Reached only for objects that are not GarroNexMarker; Object.equals is identity and
        // other != this here, so this yields false.
        return super.equals(other);
    }

    public void destroy() {
        // Calls straight through with no destroyed check, unlike the guarded setters.
        marker.destroy();
    }

    public String getTitle() {
        return marker.getTitle();
    }

    public void setVisible(boolean isVisible) {
        // Also not guarded by the map view's destroyed state.
        marker.setVisible(isVisible);
    }
}
