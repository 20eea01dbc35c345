/*
 * Checked exception signalling that the side that sent a request is no longer alive.
 */
package com.mitador.network;

/**
 * 发送请求端失活
 */
public class CallerNotAliveException extends Exception {
    public CallerNotAliveException(String message) {
        super(message);
    }
}
