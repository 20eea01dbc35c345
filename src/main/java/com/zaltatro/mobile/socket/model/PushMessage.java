/*
 * Model of one socket push message as parsed from JSON by the dispatcher, carrying notification
 * text, a business type string with its content, and the message-center flag.
 */
package com.zaltatro.mobile.socket.model;

import java.io.Serializable;

public class PushMessage implements Serializable {
    public String title;
    public String text;
    public String productLine;
    public String type;
    public String content;
    public boolean notify;
    public String url;
    public int messageCenterFlag;

    @Override
    public String toString() {
        // Lists every field except messageCenterFlag.
        return "PushMessage{" +
                "title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", productLine='" + productLine + '\'' +
                ", type='" + type + '\'' +
                ", content='" + content + '\'' +
                ", notify=" + notify +
                ", url='" + url + '\'' +
                '}';
    }
}
