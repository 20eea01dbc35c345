/*
 * Event carrying an integer code and an optional channel name.
 */
package com.zaltatro.mobile.model.event;

import java.io.Serializable;

public class WechatShareEvent implements Serializable {
    public int code;
    public String channel;

    public WechatShareEvent(int code, String channel) {
        this.code = code;
        this.channel = channel;
    }

    /**
     * channel stays null.
     */
    public WechatShareEvent(int code) {
        this.code = code;
    }

    /**
     * code stays 0 and channel stays null.
     */
    public WechatShareEvent() {
    }
}
