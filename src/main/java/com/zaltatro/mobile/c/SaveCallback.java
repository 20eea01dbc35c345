/*
 * Callback for either a saved file's path or a save failure.
 */
package com.zaltatro.mobile.c;

public interface SaveCallback {
    void saveSuccess(String path);

    void saveFailed();
}
