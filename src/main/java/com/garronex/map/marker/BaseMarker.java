/*
 * Keeps a marker's MarkerOptions as its state, whether or not the marker is on the map. Setters
 * update the options and, once addToMap has created the GarroNexMarker, the live marker too.
 * addToMap builds the marker from those options, so after removeSelf a later addToMap recreates it
 * with every change made in the meantime.
 */
package com.garronex.map.marker;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.garronex.map.GarroNexMarker;
import com.garronex.map.GarronexBaseMapView;

/**
 * A marker of one map view: its options are built first, then addToMap puts it on the map.
 * Subclasses change the options in initOptions and the anchor in getAnchorX/getAnchorY.
 */
public class BaseMarker {

    protected final GarronexBaseMapView mapView;
    protected MarkerOptions markerOptions;
    private GarroNexMarker marker;
    /**
     * Attached to the marker when it is added, and again whenever setObject runs afterwards.
     */
    private Object object;

    public BaseMarker(GarronexBaseMapView mapView) {
        this.mapView = mapView;
        this.markerOptions = new MarkerOptions();
    }

    public BaseMarker(GarronexBaseMapView mapView, LatLng latLng, int resId) {
        this(mapView);
        // initOptions and the anchor getters run inside this constructor, before a subclass's own
        // fields are assigned, so overrides must not depend on those fields.
        initOptions(latLng, BitmapDescriptorFactory.fromResource(resId));
    }

    protected void initOptions(LatLng latLng, BitmapDescriptor icon) {
        markerOptions.position(latLng).icon(icon).anchor(getAnchorX(), getAnchorY());
    }

    protected float getAnchorX() {
        return 0.5F;
    }

    protected float getAnchorY() {
        return 0.5F;
    }

    public void addToMap() {
        // Does nothing if the marker already exists, or if the map view is null or destroyed.
        if (marker == null && mapView != null && !mapView.isDestroyed()) {
            marker = mapView.getMap().addMarker(markerOptions);
            marker.setObject(object);
        }
    }

    public void removeSelf() {
        if (marker != null) {
            marker.remove();
            // Clearing the reference lets addToMap create the marker again.
            marker = null;
        }
    }

    public void updatePosition(LatLng latLng) {
        markerOptions.position(latLng);
        if (marker != null) {
            marker.setPosition(latLng);
        }
    }

    public LatLng getPosition() {
        return markerOptions.getPosition();
    }

    public void setRotate(float rotate) {
        markerOptions.rotateAngle(rotate);
        if (marker != null) {
            marker.setRotateAngle(rotate);
        }
    }

    public void setAnchor(float anchorX, float anchorY) {
        markerOptions.anchor(anchorX, anchorY);
        if (marker != null) {
            marker.setAnchor(anchorX, anchorY);
        }
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
        if (marker != null) {
            marker.setObject(object);
        }
    }
}
