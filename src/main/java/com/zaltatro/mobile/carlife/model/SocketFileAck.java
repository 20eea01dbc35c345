/*
 * Carries the outcome of one file download back to the car unit: url names the file on the unit
 * and status holds the result.
 */
package com.zaltatro.mobile.carlife.model;

/**
 * Tells the car unit how the download of one of its files ended; sent as JSON.
 */
public class SocketFileAck {

    /**
     * An int with no default other than 0, so always set it before sending.
     */
    private int status;
    private String url;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
