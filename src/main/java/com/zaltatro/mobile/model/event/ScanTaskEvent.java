/*
 * Mutable event with an integer type, a message and two extra string slots. It is filled only
 * through setters, since it has no constructor that takes arguments.
 */
package com.zaltatro.mobile.model.event;

import java.io.Serializable;

public class ScanTaskEvent implements Serializable {

    /**
     * Reads 0 until setEventType is called; the string fields stay null until they are set.
     */
    private int eventType;

    private String eventMesg;

    private String additional;

    private String additiona2;

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public String getEventMesg() {
        return eventMesg;
    }

    public void setEventMesg(String eventMesg) {
        this.eventMesg = eventMesg;
    }

    public String getAdditional() {
        return additional;
    }

    public void setAdditional(String additional) {
        this.additional = additional;
    }

    public String getAdditiona2() {
        return additiona2;
    }

    public void setAdditiona2(String additiona2) {
        this.additiona2 = additiona2;
    }
}
