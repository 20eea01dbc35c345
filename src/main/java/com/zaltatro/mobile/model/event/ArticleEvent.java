/*
 * A mutable event object with no constructor arguments. The poster sets articleId, eventType and
 * eventMesg through setters before posting, and any field left unset reads 0 or null.
 */
package com.zaltatro.mobile.model.event;

/**
 * Posted by the article page when the article or its comments change.
 */
public class ArticleEvent {
    private long articleId;
    /**
     * No eventType values are defined in this class.
     */
    private int eventType;
    private String eventMesg;

    public long getArticleId() {
        return articleId;
    }

    public void setArticleId(long articleId) {
        this.articleId = articleId;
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
