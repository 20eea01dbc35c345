/*
 * Tracks the markers on one map view by string id and keeps the map in step with that registry.
 * addMarker puts a marker on the map and replaces any marker tracked under the same id. setMarkers
 * syncs to a full list by dropping ids that are not in it. clearMarkers and destroy take
 * everything off. The constructor installs the given info window adapter, and
 * setOnMarkerClickListener forwards to the map; both do so only when the map view returned a map.
 */
package com.zaltatro.mobile.map.marker;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.MapWrapper;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.map.model.MarkerData;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MarkerManager {
	
	private Context context;
	private AMap.InfoWindowAdapter infoWindowAdapter;
	
    private final BaseMapView mapView;
    private final MapWrapper map;
    
    /**
     * Registry of the markers this manager has put on the map, keyed by MarkerData id.
     */
    private final Map<String, MarkerOverlay> markers = new HashMap<String, MarkerOverlay>();
    
    private boolean destroyed;

    public MarkerManager(Context context, BaseMapView mapView, AMap.InfoWindowAdapter adapter) {
        this.context = context;
    	this.mapView = mapView;
        this.map = mapView.getMap();
        this.infoWindowAdapter = adapter;
        installAdapter();
    }

    private void installAdapter() {
        if (map != null) {
            map.setInfoWindowAdapter(infoWindowAdapter);
        }
    }
    
    public MarkerOverlay getMarker(String markerId) {
    	return markers.get(markerId);
    }

    public void addMarkers(List<MarkerData> markerList) {
        // A null or empty list clears every tracked marker rather than doing nothing. Null entries
        // inside the list are skipped.
        if (markerList == null || markerList.isEmpty()) {
            clearMarkers();
            return;
        }
        for (MarkerData markerData : markerList) {
            if (markerData != null) {
                addMarker(markerData);
            }
        }
    }
    
    public void clearMarkers() {
        if (!markers.isEmpty()) {
            for (MarkerOverlay m : markers.values()) {
            	if (m == null) {
            		continue;
            	}
                // Each removal is guarded so that a failure on one marker does not stop the others
                // or skip the final clear of the registry.
                try {
                	m.removeFromMap();
                } catch (Exception e) {
                	e.printStackTrace();
                }
            }
        }
        markers.clear();
    }
    
    public void addMarker(MarkerData markerData) {
    	if (markerData == null || markerData.getMarker() == null) {
    		return;
    	}
        // A new marker stored under an id replaces the tracked one, which leaves the map. The given
        // marker is added to the map and tagged.
        MarkerOverlay old = markers.put(markerData.getId(), markerData.getMarker());
        // If the same instance is stored again under its id, it is not removed; it is only added
        // and tagged again.
        if (old != null && old != markerData.getMarker()) {
            old.removeFromMap();
        }
        markerData.getMarker().addToMap();
        markerData.getMarker().setTag(markerData.getObject());
    }

    /**
     * Keeps exactly the given markers: tracked ones whose id is not in the list leave the map, and
     * the list is added (an id already tracked takes the new marker and the old one leaves the map).
     */
    public void setMarkers(List<MarkerData> markerList) {
        Set<String> ids = new HashSet<String>();
        if (markerList != null) {
            for (MarkerData markerData : markerList) {
                if (markerData != null) {
                    ids.add(markerData.getId());
                }
            }
        }
        // Example: with a, b and c tracked and a list of b and d, removeMissing drops a and c,
        // then b takes the new marker and d is added. A null or empty list ends in clearMarkers
        // through addMarkers.
        removeMissing(ids);
        addMarkers(markerList);
    }

	private void removeMissing(Set<String> newSet) {
        // Copies the keys first, so entries can be removed from markers without changing the key
        // set while it is being iterated.
        Set<String> toRemove = new HashSet<String>();
        for (String markerId : markers.keySet()) {
        	toRemove.add(markerId);
        }
        toRemove.removeAll(newSet);
        for (String markerId : toRemove) {
            if (markerId != null) {
            	MarkerOverlay marker = markers.remove(markerId);
            	if (marker != null) {
            		marker.removeFromMap();
            	}
            }
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void destroy() {
    	// Clears the markers and drops the context. The map, the adapter and the map view
    	// references stay in place.
    	destroyed = true;
    	clearMarkers();
		context = null;
    }

	public void setOnMarkerClickListener(AMap.OnMarkerClickListener onMarkerClickListener) {
		if (map != null) {
			map.setOnMarkerClickListener(onMarkerClickListener);
		}
	}
}
