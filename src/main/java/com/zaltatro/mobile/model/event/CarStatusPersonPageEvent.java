/*
 * Event carrying one public flag that reports whether a page load succeeded.
 */
package com.zaltatro.mobile.model.event;

import java.io.Serializable;

public class CarStatusPersonPageEvent implements Serializable {
    public boolean loadSuccess;

    public CarStatusPersonPageEvent(boolean loadSuccess) {
        this.loadSuccess = loadSuccess;
    }
}
