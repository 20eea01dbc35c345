/*
 * Contract for configuring an EditText's editing rules and for turning a SpanContent into the
 * Spannable put into it.
 */
package com.jalnedor.cc.behavior;

import android.text.Spannable;
import android.widget.EditText;

import com.jalnedor.cc.model.SpanContent;

public interface EditTextBehavior {

    void setup(EditText editText);

    Spannable toSpannable(SpanContent content);
}
