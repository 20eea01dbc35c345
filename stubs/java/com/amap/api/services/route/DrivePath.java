/* Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from a server that this machine cannot reach: see README "Maps". */
package com.amap.api.services.route;

import java.util.List;

public class DrivePath {
    private final List<DriveStep> steps;
    private final float distance;
    private final long duration;

    DrivePath(List<DriveStep> steps) {
        this.steps = steps;
        float d = 0, t = 0;
        for (DriveStep step : steps) {
            d += step.getDistance();
            t += step.getDuration();
        }
        distance = d;
        duration = (long) t;
    }

    public List<DriveStep> getSteps() { return steps; }
}
