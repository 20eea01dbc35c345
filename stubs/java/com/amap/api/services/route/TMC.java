/* Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from a server that this machine cannot reach: see README "Maps". */
package com.amap.api.services.route;

import com.amap.api.services.core.LatLonPoint;

import java.util.List;

/** The traffic on a piece of road; the stand-in has no live traffic and reports it as clear. */
public class TMC {
    private final List<LatLonPoint> polyline;
    private final int distance;

    TMC(List<LatLonPoint> polyline, float distance) {
        this.polyline = polyline;
        this.distance = (int) distance;
    }

    public String getStatus() { return "畅通"; }
    public List<LatLonPoint> getPolyline() { return polyline; }
}
