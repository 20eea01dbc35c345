/*
 * Sets up an EditText so that a SpanContent span goes with one DEL press. The key listener first
 * widens the selection over a span ending at the cursor, then lets the default deletion remove
 * that selection. New editable text carries a SpanRemover with a filter on SpanContent spans.
 * toSpannable wraps the content's plain text in a single span over all of it.
 */
package com.jalnedor.cc.behavior;

import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jalnedor.cc.SelectionHelper;
import com.jalnedor.cc.model.SpanChangeChecker;
import com.jalnedor.cc.model.SpanContent;
import com.jalnedor.cc.spans.NoCopySpanEditableFactory;
import com.jalnedor.cc.spans.SpannableBuilder;
import com.jalnedor.cc.lock.SpanRemover;

class AtomicSpanBehavior implements EditTextBehavior {

    @Override
    public void setup(final EditText editText) {
        if (editText == null) return;
        // The text is cleared first; the new factory only shapes text set after this call.
        editText.setText(null);
        editText.setEditableFactory(new NoCopySpanEditableFactory(
                new SpanRemover(AtomicSpanBehavior::isDirtyCheckable)));
        editText.setOnKeyListener((v, keyCode, event) ->
                onKeyPressed(editText, v, keyCode, event));
    }

    /**
     * Since SpanContent extends SpanChangeChecker, this is true for every non-null SpanContent and
     * false only for null.
     */
    private static boolean isDirtyCheckable(SpanContent span) {
        return span instanceof SpanChangeChecker;
    }

    private static boolean onKeyPressed(EditText editText, View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                SelectionHelper.selectSpan(editText.getText());
            }
        }
        // Always false, so the default key handling still runs and deletes the text that
        // selectSpan just selected.
        return false;
    }

    @Override
    public Spannable toSpannable(SpanContent content) {
        if (content == null) return null;
        return SpannableBuilder.build(content.handleContent(), content);
    }
}
