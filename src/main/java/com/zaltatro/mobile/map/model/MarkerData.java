/*
 * Immutable pairing of a marker with an id and the object it shows; all three are fixed at
 * construction.
 */
package com.zaltatro.mobile.map.model;

import com.zaltatro.map.marker.MarkerOverlay;

/**
 * A marker on the map with the id and the object it shows.
 */
public class MarkerData {

    private final String id;
    private final MarkerOverlay marker;
    /**
     * Typed as Object, so callers must cast it back to what they stored.
     */
    private final Object object;

    public MarkerData(String id, MarkerOverlay marker, Object object) {
        this.id = id;
        this.marker = marker;
        this.object = object;
    }

    public String getId() {
        return id;
    }

    public MarkerOverlay getMarker() {
        return marker;
    }

    public Object getObject() {
        return object;
    }
}
