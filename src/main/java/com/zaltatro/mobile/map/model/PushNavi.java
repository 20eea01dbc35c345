/*
 * Plain public-field holder for a navigation request: origin and destination places, four
 * route-preference flags, and the estimated arrival time and distance.
 */
package com.zaltatro.mobile.map.model;

/**
 * 推送到车机的导航: the route sent to the car, written as JSON by PushNaviHelper.
 */
public class PushNavi {

    public PushNaviLocation origin;
    public PushNaviLocation destination;
    /**
     * The flags are ints rather than booleans, so they appear as numbers in the JSON.
     */
    public int isAvoidCongestion;
    public int isAvoidCost;
    public int isHighSpeedFirst;
    public int isAvoidHighSpeed;
    public long estArrivalTime;
    public int estDistance;

    /**
     * Static nested, so a location can be built without a PushNavi instance.
     */
    public static class PushNaviLocation {
        public double lat;
        public double lng;
        public String name;
        public String address;

        public PushNaviLocation(double lat, double lng, String name, String address) {
            this.lat = lat;
            this.lng = lng;
            this.name = name;
            this.address = address;
        }
    }
}
