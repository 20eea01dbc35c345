/*
 * Describes one navigation route option: its id, a hint text, travel time, distance and light
 * count. The constructor also builds the two display strings from the raw numbers, using
 * DateTimeUtils for the duration and CoordinateUtils for the distance. After that, every field is
 * read and written on its own. Serializable lets the object be handed around as serialized data.
 */
package com.zaltatro.mobile.map.model;

import com.jalnedor.utilslib.DateTimeUtils;
import com.zaltatro.mobile.map.CoordinateUtils;

import java.io.Serializable;

public class NaviType implements Serializable {
    private int routeId;

    private int lightSize;

    private String hint;

    private long costTime;

    private String costTimeShow;

    private int distance;

    private String distanceShow;

    /**
     * The display strings are derived only here. Later calls to setCostTime or setDistance leave
     * costTimeShow and distanceShow as they were, so the matching ...Show setter has to be called
     * as well. The int costTime is widened into the long field.
     */
    public NaviType(int routeId, String hint, int costTime, int distance, int lightSize) {
        this.routeId = routeId;
        this.hint = hint;
        this.costTime = costTime;
        this.costTimeShow = DateTimeUtils.formatDuration(costTime);
        this.distance = distance;
        this.distanceShow = CoordinateUtils.formatDistance(distance, "m", "公里");
        this.lightSize = lightSize;
    }

    public int getRouteId() {
        return routeId;
    }

    public void setRouteId(int routeId) {
        this.routeId = routeId;
    }

    public int getLightSize() {
        return lightSize;
    }

    public void setLightSize(int lightSize) {
        this.lightSize = lightSize;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public long getCostTime() {
        return costTime;
    }

    public void setCostTime(long costTime) {
        this.costTime = costTime;
    }

    public String getCostTimeShow() {
        return costTimeShow;
    }

    public void setCostTimeShow(String costTimeShow) {
        this.costTimeShow = costTimeShow;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public String getDistanceShow() {
        return distanceShow;
    }

    public void setDistanceShow(String distanceShow) {
        this.distanceShow = distanceShow;
    }
}
