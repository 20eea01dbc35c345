/*
 * Turns taps on a TextView into ClickableSpan clicks by mapping the touch point to a character
 * offset. Taps that miss every span go to the nearest ancestor with a click listener. getInstance
 * hands out one shared instance, which keeps no per-view state.
 */
package com.jalnedor.widgetslib;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * 只处理 ClickableSpan 的点击：点在 span 上时触发 span，点在别处时交给处理点击的上层视图，
 * 因此 TextView 所在列表项的点击、滚动照常工作（LinkMovementMethod 会吞掉它们）。
 */
public class ClickableMovementMethod extends BaseMovementMethod {

    private static ClickableMovementMethod instance;

    public static MovementMethod getInstance() {
        if (instance == null) {
            instance = new ClickableMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // Touch coordinates are relative to the view, so padding is subtracted and scroll
            // added to reach layout coordinates.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            if (layout == null) {
                return false;
            }
            int line = layout.getLineForVertical(y);
            int offset = layout.getOffsetForHorizontal(line, x);
            ClickableSpan[] spans = buffer.getSpans(offset, offset, ClickableSpan.class);
            // getOffsetForHorizontal snaps to the nearest character. Without the line-width check,
            // a tap in the blank space after a line that ends in a span would still hit that span.
            if (spans.length > 0 && x <= layout.getLineWidth(line)) {
                if (action == MotionEvent.ACTION_UP) {
                    spans[0].onClick(widget);
                } else {
                    // On DOWN the span's range is selected so it looks pressed; the click waits
                    // for UP.
                    Selection.setSelection(buffer, buffer.getSpanStart(spans[0]), buffer.getSpanEnd(spans[0]));
                }
                return true;
            }
            Selection.removeSelection(buffer);
            // setMovementMethod makes the text clickable, so it takes the touch: a tap off the spans
            // is handed to the nearest parent that handles clicks (the list item).
            if (action == MotionEvent.ACTION_UP && !widget.hasOnClickListeners() && event.getX() >= 0
                    && event.getY() >= 0 && event.getX() < widget.getWidth() && event.getY() < widget.getHeight()) {
                for (ViewParent parent = widget.getParent(); parent instanceof View; parent = parent.getParent()) {
                    if (((View) parent).hasOnClickListeners()) {
                        ((View) parent).performClick();
                        break;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void initialize(TextView widget, Spannable text) {
        Selection.removeSelection(text);
    }
}
