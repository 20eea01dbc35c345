/*
 * Editable factory that attaches the given NoCopySpan objects to every new editable text, each
 * covering its full length.
 */
package com.jalnedor.cc.spans;

import android.text.Editable;
import android.text.NoCopySpan;
import android.text.Spannable;
import android.text.SpannableStringBuilder;

/**
 * Span editable factory
 */

public class NoCopySpanEditableFactory extends Editable.Factory {

    private final NoCopySpan[] spans;

    public NoCopySpanEditableFactory(final NoCopySpan... spans) {
        this.spans = spans;
    }

    @Override
    public Editable newEditable(CharSequence source) {
        SpannableStringBuilder builder = SpannableStringBuilder.valueOf(source);
        if (spans != null && spans.length > 0) {
            for (NoCopySpan span : spans) {
                if (span == null) continue;
                // The same span instances are reused for each new editable. Inclusive at both
                // ends, a span keeps covering text typed at either edge, so a span over 0..4 grows
                // to 0..5 when a character is added at 4.
                builder.setSpan(span, 0, source.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
        return builder;
    }
}
