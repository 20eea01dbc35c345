/*
 * Receives a push registration id once a vendor SDK delivers it.
 */
package com.zaltatro.pushsdk.listener;

public interface RegIdCallback {
    void onRegId(String regId);
}
