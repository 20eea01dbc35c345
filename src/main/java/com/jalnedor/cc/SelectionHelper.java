/*
 * Widens a collapsed cursor that sits right after a SpanContent span so the whole span becomes
 * selected, and reports whether it did so.
 */
package com.jalnedor.cc;

import android.text.Selection;
import android.text.Spannable;

import com.jalnedor.cc.model.SpanContent;

/**
 * Selection Helper
 */

public class SelectionHelper {

    public static boolean selectSpan(Spannable text) {
        boolean selected = false;
        int selectionStart = Selection.getSelectionStart(text);
        int selectionEnd = Selection.getSelectionEnd(text);
        SpanContent[] spans = text.getSpans(selectionStart, selectionEnd, SpanContent.class);
        for (SpanContent span : spans) {
            if (span == null) continue;
            // Only a span ending exactly at the selection start matters. With a span over 3..7 and
            // the cursor at 7, the selection becomes 3..7 and true is returned. If a range was
            // already selected, it is still widened to the span but false is returned.
            if (text.getSpanEnd(span) == selectionStart) {
                int spanStart = text.getSpanStart(span);
                int spanEnd = text.getSpanEnd(span);
                Selection.setSelection(text, spanStart, spanEnd);
                selected = selectionStart == selectionEnd;
                return selected;
            }
        }
        return selected;
    }
}
