/*
 * A mutable event object that is filled through setters before it is posted. Fields left unset
 * stay 0 or null.
 */
package com.zaltatro.mobile.model.event;

/**
 * Posted by the comment detail page so that the article page updates the comment row.
 * eventType: 1 liked, 2 like cancelled, 3 comment deleted, 4 replies changed (data holds them as JSON).
 */
public class CommentEvent {
    /**
     * The id of the comment the event refers to. It reads 0 when never set.
     */
    private long commendId;
    /**
     * A plain String. Any JSON in it is decoded by the receiver, not here, so sender and receiver
     * must agree on its shape.
     */
    private String data;
    private int eventType;
    private String eventMesg;

    public long getCommendId() {
        return commendId;
    }

    public void setCommendId(long commendId) {
        this.commendId = commendId;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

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

}
