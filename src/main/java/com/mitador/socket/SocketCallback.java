/*
 * Listener for each pushed line, given the SocketClient that dispatched it and the raw text.
 */
package com.mitador.socket;

/**
 * Receives the messages the server pushes over the long connection (called on the connection's
 * thread).
 */
public interface SocketCallback {
    void onMessage(SocketClient client, String message);
}
