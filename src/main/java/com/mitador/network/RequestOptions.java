/*
 * Non-instantiable alias; create forwards to RequestOptions2.create with the same target.
 */
package com.mitador.network;

/**
 * The request options under another name.
 */
public final class RequestOptions {

    private RequestOptions() {
    }

    public static RequestOptions2 create(Object target) {
        return RequestOptions2.create(target);
    }
}
