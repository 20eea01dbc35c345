/*
 * Builds styled text by attaching spans. colorize colors the whole text, styleText adds a dp size
 * span and an optional bold span to that same object, and setColor colors a range of an existing
 * builder.
 */
package com.jalnedor.utilslib;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class SpanUtil {

    /** 整段文字着色 */
    public static SpannableString colorize(CharSequence text, int color) {
        SpannableString span = new SpannableString(text);
        // EXCLUSIVE_EXCLUSIVE means text later inserted at either edge does not take the style.
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /** 整段文字着色、设字号（dp）及是否加粗 */
    public static SpannableString styleText(CharSequence text, int color, int sizeDp, boolean bold) {
        SpannableString span = colorize(text, color);
        // The true argument makes AbsoluteSizeSpan read sizeDp as dp rather than pixels.
        span.setSpan(new AbsoluteSizeSpan(sizeDp, true), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** [start, end) 着色 */
    public static void setColor(SpannableStringBuilder builder, int start, int end, int color) {
        builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
