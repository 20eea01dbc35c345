/*
 * Wraps text in a SpannableString and marks it with each non-null SpanContent as a span over the
 * whole text, so getSpans for SpanContent can find them later.
 */
package com.jalnedor.cc.spans;

import android.text.Spannable;
import android.text.SpannableString;

import com.jalnedor.cc.model.SpanContent;

/**
 * Spannable Builder
 */

public class SpannableBuilder {

    public static Spannable build(CharSequence content, SpanContent... spans) {
        SpannableString style = SpannableString.valueOf(content);
        if (spans != null && spans.length > 0) {
            for (SpanContent span : spans) {
                if (span == null) continue;
                // Exclusive at both ends, so text typed just before or after the span is not
                // absorbed into it.
                style.setSpan(span, 0, style.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return style;
    }
}
