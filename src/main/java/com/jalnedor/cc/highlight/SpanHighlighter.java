/*
 * Builds SpannableStrings from text in one of two ways. One puts a blue, non-underlined click span
 * over a SpanContent's whole content. The other lets a MatchHandler add spans for every match of a
 * list of regex patterns. Those patterns run in order on the same SpannableString, so spans from
 * several patterns accumulate.
 */
package com.jalnedor.cc.highlight;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;

import com.jalnedor.cc.model.DelegatedClickSpan;
import com.jalnedor.cc.model.SpanContent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SpanHighlighter {

    public static SpannableString buildClickSpan(SpanContent content,
                                                 DelegatedClickSpan.OnSpanClickListener clickListener) {
        // A null content yields an empty string with no span.
        if (content == null) return new SpannableString("");
        SpannableString spannable = SpannableString.valueOf(content.handleContent());
        // The braces make an anonymous subclass, needed because DelegatedClickSpan is abstract;
        // clicks are passed on to clickListener.
        ClickableSpan clickableSpan = new DelegatedClickSpan(Color.BLUE, false) {
        }.delegate(clickListener);
        spannable.setSpan(clickableSpan, 0, content.handleContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    public static SpannableString highlight(String content, String[] patterns, MatchHandler handler) {
        if (TextUtils.isEmpty(content)) return new SpannableString("");
        SpannableString spannable = new SpannableString(content);
        // With no patterns or no handler, the text comes back with no spans.
        if (patterns == null || patterns.length < 1) {
            return spannable;
        }
        if (handler == null) return spannable;
        for (String pattern : patterns) {
            if (TextUtils.isEmpty(pattern)) continue;
            try {
                // Any exception, from an invalid pattern or from the handler, ends that pattern's
                // matching; calls already made for its earlier matches stay applied.
                applyMatches(spannable, content, pattern, handler);
            } catch (Exception e) {
            }
        }
        return spannable;
    }

    private static void applyMatches(SpannableString spannable, String content,
                                     String pattern, MatchHandler handler) {
        Matcher matcher = Pattern.compile(pattern).matcher(content);
        while (matcher.find()) {
            String group = matcher.group();
            int start = matcher.start();
            // The end is exclusive and equals matcher.end(), so pattern "bc" on "abcabc" gives
            // calls for 1..3 and 4..6. A pattern that can match empty text gives calls with start
            // equal to end.
            handler.invoke(spannable, group, start, start + group.length());
        }
    }

}
