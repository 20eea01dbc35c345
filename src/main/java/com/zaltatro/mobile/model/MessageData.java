/*
 * Serializable message record with public fields.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;

public class MessageData implements Serializable {
    public String id;
    public String title;
    public String content;
    public String headUrl;
    public int type;
    public boolean isRead;

    /**
     * id is not a parameter, so it stays null until set directly; type comes before headUrl in the
     * argument order.
     */
    public MessageData(String title, String content, int type, String headUrl, boolean isRead) {
        this.title = title;
        this.content = content;
        this.type = type;
        this.headUrl = headUrl;
        this.isRead = isRead;
    }
}
