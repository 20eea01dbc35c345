/*
 * Callback for a saved file's path, a failure, or raw bytes.
 */
package com.zaltatro.mobile.c;

public interface ResultCallback {
    void onSaved(String path);

    void onFailed();

    void onDataReady(byte[] data);
}
