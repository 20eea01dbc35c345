/*
 * Event object pairing an int event type with an image URL, both set by the constructor and left
 * as public mutable fields.
 */
package com.zaltatro.mobile.carlife.model.event;

import java.io.Serializable;

public class IdCardVerifyResultEvent implements Serializable {
    public int eventType;
    public String imageUrl;

    public IdCardVerifyResultEvent(int eventType, String imageUrl) {
        this.eventType = eventType;
        this.imageUrl = imageUrl;
    }
}
