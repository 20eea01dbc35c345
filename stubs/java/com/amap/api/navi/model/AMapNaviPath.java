/* Stand-in for the AMap navigation SDK (com.amap.api.navi), whose engine runs only in native code for Android devices: see README "Maps". */
package com.amap.api.navi.model;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

/** One route: its points, length in metres and time in seconds. */
public class AMapNaviPath {
    private final List<NaviLatLng> coordList;
    private final int allLength;
    private final int allTime;
    private final int strategy;
    private final String labels;

    public AMapNaviPath(List<NaviLatLng> coordList, int allLength, int allTime, int strategy, String labels) {
        this.coordList = coordList;
        this.allLength = allLength;
        this.allTime = allTime;
        this.strategy = strategy;
        this.labels = labels;
    }

    /**
     * The list holds only the planned points joined by straight legs, while the SDK's path follows
     * the roads.
     */
    public List<NaviLatLng> getCoordList() { return coordList; }
    public int getAllLength() { return allLength; }
    public int getAllTime() { return allTime; }
    public String getLabels() { return labels; }
    public NaviLatLng getStartPoint() { return coordList.get(0); }
    public NaviLatLng getEndPoint() { return coordList.get(coordList.size() - 1); }

    /** The route's traffic lights; the stand-in's roads have none. */
    public List<NaviLatLng> getLightList() { return new ArrayList<>(); }

    public LatLngBounds getBoundsForPath() {
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (NaviLatLng p : coordList) builder.include(new LatLng(p.getLatitude(), p.getLongitude()));
        return builder.build();
    }
}
