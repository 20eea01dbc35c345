/*
 * Callback contract for a call event, in a plain form and a form carrying an int code.
 */
package com.zaltatro.interphone.listener;

public interface OnCallListener {

    void onCall();

    void onCall(int code);

}
