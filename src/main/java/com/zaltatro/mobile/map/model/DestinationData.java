/*
 * Holds a destination's name and its two coordinates as a mutable bean that implements
 * Serializable. Each field has a plain getter and setter with no checks, so null names and any
 * double values are stored exactly as given.
 */
package com.zaltatro.mobile.map.model;

import java.io.Serializable;

public class DestinationData implements Serializable{
    private String destinationName;

    private double mclatitude;

    private double mclongitude;

    public String getDestinationName() {
        return destinationName;
    }

    public void setDestinationName(String destinationName) {
        this.destinationName = destinationName;
    }

    public double getMclatitude() {
        return mclatitude;
    }

    public void setMclatitude(double mclatitude) {
        this.mclatitude = mclatitude;
    }

    public double getMclongitude() {
        return mclongitude;
    }

    public void setMclongitude(double mclongitude) {
        this.mclongitude = mclongitude;
    }
}
