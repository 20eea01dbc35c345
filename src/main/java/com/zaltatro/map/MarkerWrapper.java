/*
 * Wraps a map Marker together with the BaseMapView it belongs to. Most setters act only while the
 * view is not destroyed, so calls after destruction are silently dropped; getters, destroy and
 * setVisible go straight to the marker without that check. Two wrappers are equal when they wrap
 * the same Marker object.
 */
package com.zaltatro.map;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

import java.util.ArrayList;

/**
 * 地图显示点的包装类,维护每个点的类
 */
public class MarkerWrapper {

    private Marker marker;
    private BaseMapView mapView;

    public MarkerWrapper(BaseMapView mapView, Marker marker) {
        this.mapView = mapView;
        this.marker = marker;
    }

    public void setIcon(BitmapDescriptor bitmapDescriptor) {
        // Same guard as the other setters: once mapView is destroyed the call does nothing.
        if (!mapView.isDestroyed()) {
            marker.setIcon(bitmapDescriptor);
        }
    }

    public BitmapDescriptor getIcon() {
        // Takes index 0 of the marker's icon list.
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

    public void setPosition(LatLng ll) {
        if (!mapView.isDestroyed()) {
            marker.setPosition(ll);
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

    public void setDraggable(boolean draggable) {
        if (!mapView.isDestroyed()) {
            marker.setDraggable(draggable);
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

    public void setAnchor(float anchorU, float anchorV) {
        if (!mapView.isDestroyed()) {
            marker.setAnchor(anchorU, anchorV);
        }
    }

    public float getAnchorU() {
        return marker.getAnchorU();
    }

    public float getAnchorV() {
        return marker.getAnchorV();
    }

    public void setRotateAngle(float angle) {
        if (!mapView.isDestroyed()) {
            marker.setRotateAngle(angle);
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

    public void removeMarker() {
        if (!mapView.isDestroyed()) {
            this.marker.remove();
        }
    }

    /**
     * Unlike the setters, this checks for a null marker rather than a destroyed view.
     */
    public void setObject(Object object) {
        if (null != this.marker) {
            this.marker.setObject(object);
        }
    }

    public <T> T getObject() {
        if (null != this.marker) {
            // The unchecked cast takes T from the call site, so a wrong expected type fails with
            // ClassCastException where the result is assigned.
            return (T) this.marker.getObject();
        }
        return null;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof MarkerWrapper) {
            MarkerWrapper markerWrapper = (MarkerWrapper) obj;
            // Compares the wrapped Marker by reference, so two wrappers of the same marker are
            // equal.
            return !(markerWrapper.marker != this.marker);
        } else {
            // Any other type falls back to Object.equals, which is identity, so the result is
            // false.
            return super.equals(obj);
        }
    }

    public void destroy() {
        // Not guarded by isDestroyed, unlike removeMarker.
        marker.destroy();
    }

    public String getTitle() {
        return marker.getTitle();
    }

    public void setVisible(boolean visible) {
        marker.setVisible(visible);
    }

    public Marker getMarker() {
        return marker;
    }
}
