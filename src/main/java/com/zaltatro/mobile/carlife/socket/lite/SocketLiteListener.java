/*
 * Callback receiving each socket message with its parsed type and raw text.
 */
package com.zaltatro.mobile.carlife.socket.lite;

public interface SocketLiteListener {
    void onMessage(SocketLiteMessageType type, String message);
}
