/*
 * Non-instantiable alias whose create only delegates to RequestOptions2.create with the same
 * target.
 */
package com.mitador.network;

/**
 * The request options under another name.
 */
public final class RequestConfig {

    private RequestConfig() {
    }

    public static RequestOptions2 create(Object target) {
        return RequestOptions2.create(target);
    }
}
