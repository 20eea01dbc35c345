/*
 * Callback receiving either a typed result or a failure code and message.
 */
package com.zaltatro.mobile.api;

public interface ResultCallback<T> {

    void onSuccess(T data);

    void onFailed(int code, String msg);
}
