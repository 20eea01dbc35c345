/*
 * Callback contract for an event, with or without an int content value.
 */
package com.zaltatro.interphone.listener;

public interface OnEventListener {

    void onEvent();

    void onEvent(int content);
}
