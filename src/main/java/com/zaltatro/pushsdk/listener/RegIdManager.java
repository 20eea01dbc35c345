/*
 * Shared registry of RegIdCallback objects. dispatchRegId hands one registration id to each
 * registered callback. It follows the same pattern as PushListenerManager but handles ids only;
 * PushManager2 registers its callback here during init.
 */
package com.zaltatro.pushsdk.listener;

import android.util.Log;

import androidx.collection.ArraySet;

import java.util.Set;

public class RegIdManager {

    private static Set<RegIdCallback> callbacks = new ArraySet<>();
    private String TAG = "pushRegId";

    private RegIdManager() {

    }

    public static RegIdManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * A null callback is logged and ignored. Adding the same object again leaves the set
     * unchanged.
     */
    public synchronized void register(RegIdCallback callback) {
        if (callback == null) {
            Log.d(TAG, "Can not register a callback that is null.");
            return;
        }
        callbacks.add(callback);
    }

    public synchronized void unregister(RegIdCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Runs each callback on the caller's thread while holding the lock.
     */
    public synchronized void dispatchRegId(String regId) {
        for (RegIdCallback callback : callbacks) {
            if (callback != null) {
                callback.onRegId(regId);

            }
        }
    }

    private static final class InstanceHolder {

        private static final RegIdManager INSTANCE = new RegIdManager();
    }
}
