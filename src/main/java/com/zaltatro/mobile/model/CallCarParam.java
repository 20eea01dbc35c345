/*
 * Holds a departure time, two addresses, two coordinate pairs and a passenger count. It has
 * setters but no getters, so no method of the class reads its values back.
 */
package com.zaltatro.mobile.model;

public class CallCarParam {

    private long departureTime;
    private String toAddr;
    private String fromAddr;
    /**
     * Pairs are split across the fields: fromLat goes with fromLng and toLat with toLng, not with
     * the field next to each.
     */
    private double fromLat;
    private double toLat;
    private double fromLng;
    private double toLng;
    private int passengerCnt;

    public void setDepartureTime(long departureTime) {
        this.departureTime = departureTime;
    }

    public void setToAddr(String toAddr) {
        this.toAddr = toAddr;
    }

    public void setFromAddr(String fromAddr) {
        this.fromAddr = fromAddr;
    }

    public void setFromLat(double fromLat) {
        this.fromLat = fromLat;
    }

    public void setToLat(double toLat) {
        this.toLat = toLat;
    }

    public void setFromLng(double fromLng) {
        this.fromLng = fromLng;
    }

    public void setToLng(double toLng) {
        this.toLng = toLng;
    }

    public void setPassengerCnt(int passengerCnt) {
        this.passengerCnt = passengerCnt;
    }
}
