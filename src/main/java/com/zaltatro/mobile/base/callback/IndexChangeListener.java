/*
 * Callback that receives an index change, with the new index passed before the old one.
 */
package com.zaltatro.mobile.base.callback;

public interface IndexChangeListener {
    void onIndexChanged(int newIndex, int oldIndex);
}
