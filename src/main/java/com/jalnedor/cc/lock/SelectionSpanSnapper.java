/*
 * Watches selection changes on a Spannable and moves a cursor or selection end that falls strictly
 * inside a SpanContent out to that span's boundary, then writes the result back with
 * Selection.setSelection. The snapping flag blocks the callback that this write itself triggers.
 */
package com.jalnedor.cc.lock;

import android.text.NoCopySpan;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;

import com.jalnedor.cc.model.SpanContent;

/**
 * 选区吸附：光标或选区端点落在某个 SpanContent 内部时，移到该 span 的边界，
 * 使 span 内的文字不能被单独选中或插入。光标移到较近的一端，选区则扩展到整个 span。
 */
public class SelectionSpanSnapper implements SpanWatcher, NoCopySpan {

    /** 自己移动选区时不再处理由此引起的回调 */
    private boolean snapping;

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
    }

    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        // Only the two selection markers matter; changes to any other span are ignored.
        if (snapping || (what != Selection.SELECTION_START && what != Selection.SELECTION_END)) return;
        int selStart = Selection.getSelectionStart(text);
        int selEnd = Selection.getSelectionEnd(text);
        if (selStart < 0 || selEnd < 0) return;
        int newStart = selStart;
        int newEnd = selEnd;
        for (SpanContent span : text.getSpans(0, text.length(), SpanContent.class)) {
            int s = text.getSpanStart(span);
            int e = text.getSpanEnd(span);
            if (selStart == selEnd) {
                if (selStart > s && selStart < e) {
                    // Ties go to the end: e.g. for span 3..7, cursor 5 has 2 characters on each
                    // side and moves to 7, while cursor 4 moves to 3.
                    newStart = newEnd = (selStart - s < e - selStart) ? s : e;
                }
            } else {
                int lo = Math.min(selStart, selEnd);
                int hi = Math.max(selStart, selEnd);
                if (lo > s && lo < e) lo = s;
                if (hi > s && hi < e) hi = e;
                // Keeps the selection's direction: for a backwards selection newStart stays the
                // larger end, e.g. span 3..8 and selection 10..5 becomes 10..3.
                if (selStart <= selEnd) {
                    newStart = Math.min(newStart, lo);
                    newEnd = Math.max(newEnd, hi);
                } else {
                    newEnd = Math.min(newEnd, lo);
                    newStart = Math.max(newStart, hi);
                }
            }
        }
        if (newStart != selStart || newEnd != selEnd) {
            snapping = true;
            try {
                Selection.setSelection(text, newStart, newEnd);
            } finally {
                snapping = false;
            }
        }
    }
}
