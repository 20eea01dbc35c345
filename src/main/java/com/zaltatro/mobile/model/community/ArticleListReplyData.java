/*
 * A Serializable holder of one reply text with a plain getter and setter. The text is null until
 * it is set.
 */
package com.zaltatro.mobile.model.community;

import java.io.Serializable;

/**
 * The reply shown under an article in the feed.
 */
public class ArticleListReplyData implements Serializable {
    private String replyContext;

    public String getReplyContext() {
        return replyContext;
    }

    public void setReplyContext(String replyContext) {
        this.replyContext = replyContext;
    }
}
