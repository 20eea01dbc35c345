/*
 * Process-wide fan-out of incoming server lines to every registered SocketCallback: the connection
 * thread calls dispatch, while app code adds and removes callbacks.
 */
package com.mitador.socket;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Hands the messages pushed by the server to the registered callbacks.
 */
public final class SocketClient {

    private static final SocketClient INSTANCE = new SocketClient();

    /**
     * Copy-on-write set: duplicates are ignored, and dispatch iterates a snapshot, so callbacks
     * may add or remove themselves during a delivery.
     */
    private final CopyOnWriteArraySet<SocketCallback> callbacks = new CopyOnWriteArraySet<>();

    private SocketClient() {
    }

    public static SocketClient getInstance() {
        return INSTANCE;
    }

    public void addCallback(SocketCallback callback) {
        // Null is ignored so dispatch never meets a null callback.
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(SocketCallback callback) {
        callbacks.remove(callback);
    }

    /**
     * Called by the connection for each pushed message.
     */
    public void dispatch(String message) {
        // Runs on the calling thread; an exception from one callback stops delivery to the rest
        // and propagates to the caller.
        for (SocketCallback callback : callbacks) {
            callback.onMessage(this, message);
        }
    }
}
