/*
 * Turns a topic into a styled, clickable span for rich text. handleContent gives the topic's label
 * name, and handleSpannable adds a click span in a fixed color plus the selected-topic text
 * appearance over the whole text. isDirty never reports the span as changed.
 */
package com.zaltatro.mobile.business.community.model;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

import com.jalnedor.cc.model.DelegatedClickSpan;
import com.jalnedor.cc.model.SpanContent;
import com.zaltatro.mobile.BaseApp;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.TopicListData;

/**
 * 可点击 话题 的 标签处理
 */
public class TopicVisitor implements SpanContent {

    private final TopicListData.Topic data;

    public TopicVisitor(TopicListData.Topic data) {
        this.data = data;
    }

    public TopicListData.Topic getData() {
        return data;
    }

    /**
     * 内容处理
     *
     * @return CharSequence
     */
    @Override
    public CharSequence handleContent() {
        try {
            // A null labelName formats as the text "null"; a null data throws, and the catch then
            // returns an empty string.
            return String.format("%s", data.labelName);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 包装
     *
     * @return Spannable
     */
    @Override
    public Spannable handleSpannable() {
        SpannableString spannableString = new SpannableString(handleContent());
        // An anonymous subclass with an empty body, so click behaviour is whatever
        // DelegatedClickSpan provides.
        spannableString.setSpan(new DelegatedClickSpan(Color.parseColor("#00C3FF"), false) {
        }, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Both spans cover 0 to length, so an empty label gives zero-length spans.
        spannableString.setSpan(new TextAppearanceSpan(BaseApp.getAppContext(), R.style.style_selected_topic), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public boolean isDirty(Spannable spannable) {
        return false;
    }
}
