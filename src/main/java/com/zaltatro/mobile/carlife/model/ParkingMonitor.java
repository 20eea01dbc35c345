/*
 * Holds one parking-collision record as the server sends it. Every field is a String, so times and
 * image locations arrive already formatted, and Serializable lets a whole record travel in a
 * Bundle or Intent.
 */
package com.zaltatro.mobile.carlife.model;

import java.io.Serializable;

/**
 * One parking-collision event: when and where it happened, what was detected, and the front and
 * rear photos the car unit took.
 */
public class ParkingMonitor implements Serializable {

    private String id;
    private String time;
    private String addr;
    private String type;
    private String imgFront;
    /**
     * The rear photo, paired with imgFront; either may be null if the reply omits it.
     */
    private String imgReverse;

    public String getId() {
        return id;
    }

    public String getTime() {
        return time;
    }

    public String getAddr() {
        return addr;
    }

    public String getType() {
        return type;
    }

    public String getImgFront() {
        return imgFront;
    }

    public String getImgReverse() {
        return imgReverse;
    }
}
