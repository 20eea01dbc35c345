/*
 * Builds styled SpannableString text in two ways. highlight wraps a SpanContent's whole text in
 * one clickable blue span whose clicks go to a listener. highlightKeywords treats each array entry
 * as a regular expression, finds its first match and passes the match range to a MatchHandler that
 * applies the styling. Both return an empty SpannableString for null or empty content, and every
 * pattern's handler call writes into the same SpannableString, so styles accumulate.
 */
package com.zaltatro.mobile.utils;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import com.jalnedor.cc.model.SpanContent;
import com.jalnedor.cc.highlight.MatchHandler;
import com.jalnedor.cc.model.DelegatedClickSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HighlightUtils {

    public static SpannableString highlight(SpanContent content, DelegatedClickSpan.OnSpanClickListener listener) {
        if (content == null) {
            return new SpannableString("");
        }

        SpannableString styledText = SpannableString.valueOf(content.handleContent());
        DelegatedClickSpan delegatedClickSpan = new DelegatedClickSpan(Color.BLUE, false) {
        };
        // The span runs from 0 to the length of handleContent(), so it covers every character of
        // the styled text.
        styledText.setSpan(delegatedClickSpan.delegate(listener), 0, content.handleContent().length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styledText;
    }

    /**
     * 文本高亮：每个正则只把第一个匹配结果交给handler处理
     *
     * @param content          原始文本内容
     * @param matchHandlerArry 要匹配的文字
     * @param matchHandler     文本匹配的handler
     */
    public static SpannableString highlightKeywords(String content, String[] matchHandlerArry, MatchHandler matchHandler) {
        if (TextUtils.isEmpty(content)) {
            return new SpannableString("");
        }

        SpannableString styledText = new SpannableString(content);
        if (null == matchHandlerArry || null == matchHandler) {
            return styledText;
        }

        if (matchHandlerArry.length < 1) {
            return styledText;
        }

        // Patterns run in array order, always against the original string. Null or empty entries
        // are skipped, and an exception from one pattern, such as an invalid regex, is swallowed
        // so the later patterns still run.
        for (int i = 0; i < matchHandlerArry.length; i++) {
            String temp = matchHandlerArry[i];
            if (!TextUtils.isEmpty(temp)) {
                try {
                    highlightFirstMatch(styledText, content, matchHandlerArry[i], matchHandler);
                } catch (Exception e) {
                }
            }
        }
        return styledText;
    }

    private static void highlightFirstMatch(SpannableString styledText, String fullText, String subString, MatchHandler matchHandler) {
        // The entry is compiled as a regex, not a literal, so "a.c" also matches "abc". For
        // example, text "price 12 and 34" with pattern "\\d+" gives the handler "12", 6, 8.
        Pattern p = Pattern.compile(subString);
        Matcher m = p.matcher(fullText);

        // 只匹配一个
        if (m.find()) {
            String s = m.group();
            int index = m.start();
            matchHandler.invoke(styledText, s, index, index + s.length());
        }
    }
}
