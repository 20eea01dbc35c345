/*
 * Serializable holder for a message channel entry: channel id and name, title, url and a has flag,
 * of which only has has a setter.
 */
package com.zaltatro.mobile.business.community.model;

import java.io.Serializable;

public class MessageData implements Serializable {

    private int channel;
    private String channelName;
    private boolean has;
    private String title;
    private String url;

    public int getChannel() {
        return channel;
    }

    public String getChannelName() {
        return channelName;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public boolean isHas() {
        return has;
    }

    public void setHas(boolean has) {
        this.has = has;
    }
}
