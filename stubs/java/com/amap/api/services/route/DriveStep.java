/* Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from a server that this machine cannot reach: see README "Maps". */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class DriveStep {
    private final List<LatLonPoint> polyline = new ArrayList<>();
    private final float distance;
    private final float duration;
    private final List<TMC> tmcs = new ArrayList<>();

    DriveStep(LatLonPoint from, LatLonPoint to, float speed) {
        // A step here is only its two end points, joined by a straight line and timed at a fixed
        // speed; the SDK's steps follow the road geometry.
        polyline.add(from);
        polyline.add(to);
        distance = (float) Places.distance(from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude());
        duration = distance / speed;
        tmcs.add(new TMC(polyline, distance));
    }

    public List<LatLonPoint> getPolyline() { return polyline; }
    public float getDistance() { return distance; }
    public float getDuration() { return duration; }
    public List<TMC> getTMCs() { return tmcs; }
}
