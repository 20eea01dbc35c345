/*
 * Callback given only whether the device has a connected network each time a change is reported.
 */
package com.mitador.socket;

/**
 * Told when the device's network becomes available or unavailable.
 */
public interface NetworkStateListener {
    void onStateChanged(boolean available);
}
