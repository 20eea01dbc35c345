/*
 * Lets an object, given the text it sits in, report whether it is dirty; every SpanContent
 * implements it.
 */
package com.jalnedor.cc.model;

import android.text.Spannable;

public interface SpanChangeChecker {
    boolean isDirty(Spannable spannable);
}
