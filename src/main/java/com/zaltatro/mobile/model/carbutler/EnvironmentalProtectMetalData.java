/*
 * A mutable Serializable record of a name, an image address and a received flag, each with an
 * unchecked getter and setter.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;

/**
 * One environmental-protection medal: its name, its picture and whether it was received.
 */
public class EnvironmentalProtectMetalData implements Serializable {
    private String name;
    private String imgUrl;
    /**
     * received defaults to false, so a medal counts as not received unless the flag has been set
     * to true.
     */
    private boolean received;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isReceived() {
        return received;
    }

    public void setReceived(boolean received) {
        this.received = received;
    }
}
