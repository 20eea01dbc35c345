/*
 * Base class with empty callbacks, so a subclass overrides only the connection events it needs.
 */
package com.mitador.socket;

/**
 * The states of a long connection; override the ones of interest.
 */
public class SocketStateListener {

    public void onConnected() {
    }

    public void onDisconnected() {
    }

    /**
     * After a reconnect attempt, with its outcome.
     */
    public void onReconnected(boolean success) {
    }
}
