/*
 * Callback contract for start, stop and reset actions, each in a plain form and a form carrying an
 * int code.
 */
package com.zaltatro.interphone.listener;

public interface OnActionListener {

    void onStart();

    void onStart(int code);

    void onStop();

    void onStop(int code);

    void onReset();

    void onReset(int code);

}
