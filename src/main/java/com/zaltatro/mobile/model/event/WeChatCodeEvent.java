/*
 * Event carrying one string code, set at construction.
 */
package com.zaltatro.mobile.model.event;

import java.io.Serializable;

public class WeChatCodeEvent implements Serializable {
    public String code;

    public WeChatCodeEvent(String code) {
        this.code = code;
    }
}
