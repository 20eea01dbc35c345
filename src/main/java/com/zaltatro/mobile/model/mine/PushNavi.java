package com.zaltatro.mobile.model.mine;

/**
 * The navigation payload pushed to the car unit (serialized with Gson, field names are the keys).
 */
public class PushNavi {
    public PushNaviLocation origin;
    public PushNaviLocation destination;
    public int isAvoidCongestion;
    public int isAvoidCost;
    public int isHighSpeedFirst;
    public int isAvoidHighSpeed;
    public long estArrivalTime;
    public long estDistance;

    public static class PushNaviLocation {
        public double lat;
        public double lng;
        public String address;
        public String city;

        public PushNaviLocation(double lat, double lng, String address, String city) {
            this.lat = lat;
            this.lng = lng;
            this.address = address;
            this.city = city;
        }
    }
}
