/*
 * Listener for push events: a registration id or an incoming message.
 */
package com.zaltatro.pushsdk.listener;

public interface PushCallback {
    void onRegId(String regId);
    void onMessage(String message);
}
