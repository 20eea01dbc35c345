/*
 * Extends IOException so OkHttp interceptors can throw it from intercept.
 */
package com.mitador.network;

import java.io.IOException;

/**
 * 网络不可用异常
 */
public class NetworkUnavailableException extends IOException {
    public NetworkUnavailableException(String detailMessage) {
        super(detailMessage);
    }
}
