/*
 * Sets up an EditText so deleting a SpanContent span takes two DEL presses. The first press
 * selects the whole span and is consumed, and the second deletes that selection through the
 * default handling. New editable text carries a SelectionSpanSnapper. toSpannable wraps the
 * content's styled spannable in a single span.
 */
package com.jalnedor.cc.behavior;

import android.text.Spannable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.jalnedor.cc.SelectionHelper;
import com.jalnedor.cc.model.SpanContent;
import com.jalnedor.cc.spans.NoCopySpanEditableFactory;
import com.jalnedor.cc.spans.SpannableBuilder;
import com.jalnedor.cc.lock.SelectionSpanSnapper;

class SelectSpanBehavior implements EditTextBehavior {

    @Override
    public void setup(EditText editText) {
        if (editText == null) return;
        editText.setText(null);
        editText.setEditableFactory(new NoCopySpanEditableFactory(new SelectionSpanSnapper()));
        editText.setOnKeyListener((v, keyCode, event) ->
                onKeyPressed(editText, v, keyCode, event));
    }

    private static boolean onKeyPressed(EditText editText, View v, int keyCode, KeyEvent event) {
        boolean consumeKeyEvent = false;
        if (keyCode == KeyEvent.KEYCODE_DEL) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                // True consumes the key only when a cursor was just widened over a span. With a
                // range already selected, selectSpan returns false, so this press deletes the
                // selection.
                return SelectionHelper.selectSpan(editText.getText());
            }
        }
        return consumeKeyEvent;
    }

    @Override
    public Spannable toSpannable(SpanContent content) {
        if (content == null) return null;
        return SpannableBuilder.build(content.handleSpannable(), content);
    }
}
