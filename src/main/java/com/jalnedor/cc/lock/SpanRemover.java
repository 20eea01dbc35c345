/*
 * After each edit, deletes every SpanContent that the filter accepts (all of them when filter is
 * null) and that isDirty reports as changed, together with the text it still covers. The removing
 * flag skips the afterTextChanged call that those deletions trigger.
 */
package com.jalnedor.cc.lock;

import android.text.Editable;
import android.text.NoCopySpan;
import android.text.TextWatcher;

import com.jalnedor.cc.model.SpanContent;

/**
 * 整体删除：挂在整段文本上，文本变化后，凡被 filter 选中且已被改动（isDirty）的 SpanContent，
 * 连同它剩下的文字一起删掉，使这类 span 只能整体存在或整体消失。
 */
public class SpanRemover implements TextWatcher, NoCopySpan {

    public interface Filter {
        boolean accept(SpanContent span);
    }

    private final Filter filter;
    private boolean removing;

    public SpanRemover(Filter filter) {
        this.filter = filter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (removing) return;
        removing = true;
        try {
            // The span array is taken once, but start and end are read fresh for each span, so
            // text deleted for earlier spans is already accounted for.
            for (SpanContent span : s.getSpans(0, s.length(), SpanContent.class)) {
                if (span == null || (filter != null && !filter.accept(span)) || !span.isDirty(s)) continue;
                int start = s.getSpanStart(span);
                int end = s.getSpanEnd(span);
                // The span is removed before its text is deleted; a span that is empty or detached
                // (start -1) is only dropped.
                s.removeSpan(span);
                if (start >= 0 && end > start) {
                    s.delete(start, end);
                }
            }
        } finally {
            removing = false;
        }
    }
}
