/*
 * Event carrying one public flag for the connection state.
 */
package com.zaltatro.mobile.model.event;

import java.io.Serializable;

public class WifiStateEvent implements Serializable {
    public boolean isConnected;

    public WifiStateEvent(boolean connected) {
        isConnected = connected;
    }
}
