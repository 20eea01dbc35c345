/*
 * Keeps one shared set of PushCallback listeners and passes each registration id or message to
 * every listener in it. All methods synchronize on the single instance, so registering, removing
 * and dispatching never overlap. A listener stays in the set until it is unregistered.
 */
package com.zaltatro.pushsdk.listener;

import android.util.Log;

import androidx.collection.ArraySet;

import java.util.Set;

public class PushListenerManager {

    /**
     * The set is static. ArraySet keeps one entry for equal callbacks, so registering the same
     * object twice still delivers each event to it once.
     */
    private static Set<PushCallback> listeners = new ArraySet<>();
    private String TAG = "pushListener";

    private PushListenerManager() {

    }

    public static PushListenerManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public synchronized void register(PushCallback callback) {
        if (callback == null) {
            Log.d(TAG, "Can not register a callback that is null.");
            return;
        }
        listeners.add(callback);
    }

    public synchronized void unregister(PushCallback callback) {
        listeners.remove(callback);
    }

    public synchronized void dispatchRegId(String regId) {
        // Listeners run on the dispatching thread while the lock is held, in the set's iteration
        // order.
        for (PushCallback listener : listeners) {
            if (listener != null) {
                listener.onRegId(regId);

            }
        }
    }

    public synchronized void dispatchMessage(String message) {
        for (PushCallback listener : listeners) {
            if (listener != null) {
                listener.onMessage(message);

            }
        }
    }

    private static final class InstanceHolder {

        private static final PushListenerManager INSTANCE = new PushListenerManager();
    }
}
