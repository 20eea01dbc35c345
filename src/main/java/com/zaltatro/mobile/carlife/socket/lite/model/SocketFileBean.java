package com.zaltatro.mobile.carlife.socket.lite.model;

/**
 * A file the car unit pushes to the app: its path on the unit's file server and its size in bytes.
 * Sent as JSON in the content of a PUSH_FILE_TO_APP message.
 */
public class SocketFileBean {

    private String url;
    /**
     * A long, so sizes above 2147483647 bytes do not overflow as an int would.
     */
    private long size;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        // Setters let the bean be filled field by field; the JSON field names must stay url and
        // size.
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
