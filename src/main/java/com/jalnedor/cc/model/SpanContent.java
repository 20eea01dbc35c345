/*
 * Content that is also used as a span over its own text; handleContent gives plain text and
 * handleSpannable gives styled text.
 */
package com.jalnedor.cc.model;

import android.text.Spannable;

public interface SpanContent extends SpanChangeChecker{
    CharSequence handleContent();
    Spannable handleSpannable();
}
