/*
 * Generic callback for an item at a position, plus an int what code from the caller.
 */
package com.zaltatro.mobile.base.callback;

public interface ItemActionListener<T> {
    void onItemAction(int position, T item, int what);
}
