/*
 * Callback interface that hands a single integer result to its implementer.
 */
package com.zaltatro.mobile.carlife.callback;

public interface ValueCallback2 {
    void onResult(int result);
}
