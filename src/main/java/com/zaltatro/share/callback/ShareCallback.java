/*
 * Listener for share outcomes, progress as progress-of-total counts, and finish codes.
 */
package com.zaltatro.share.callback;

public interface ShareCallback{
    void onShareResult(int result);
    void onShareProgress(int progress, int total);
    void onShareFinish(int result);
}
