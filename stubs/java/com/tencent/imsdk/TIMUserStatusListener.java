// Stand-in for Tencent IM SDK 3.x/4.0 (com.tencent.imsdk.TIMUserStatusListener).
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    /** Another device logged in with the same account. */
    void onForceOffline();

    void onUserSigExpired();
}
