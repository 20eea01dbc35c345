/*
 * Callback contract for a state report, with or without an int state.
 */
package com.zaltatro.interphone.listener;

public interface OnStateListener {

    void onState();

    void onState(int state);

}
