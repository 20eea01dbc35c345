/*
 * Draws letter labels stacked in equal slices of the view's height and maps the touch Y to a
 * slice. It reports a letter to the listener each time the touched slice changes, and highlights
 * that letter until the finger lifts or the gesture is cancelled. setLetters copies the given
 * strings and clears the highlight.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖排字母索引条：按住或滑过某个字母时回调该字母
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }

    private final List<String> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * Index of the highlighted letter, or -1 for none.
     */
    private int chosen = -1;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setLetters(List<String> letters) {
        this.letters.clear();
        if (letters != null) {
            this.letters.addAll(letters);
        }
        chosen = -1;
        invalidate();
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) return;
        // Equal slices: a height of 520 with 26 letters gives 20 px each.
        float itemHeight = (float) getHeight() / letters.size();
        for (int i = 0; i < letters.size(); i++) {
            paint.setColor(i == chosen ? Color.parseColor("#3399FF") : Color.parseColor("#666666"));
            // Slice i is centered at itemHeight*i + itemHeight/2; the ascent/descent term moves
            // the baseline so the glyph is centered there.
            float y = itemHeight * i + itemHeight / 2 - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(letters.get(i), getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no letters the touch is not consumed and passes on.
        if (letters.isEmpty()) return false;
        // Y as a fraction of the height times the count: y 105 of 520 with 26 letters gives 5.25,
        // which becomes index 5. The cast truncates toward zero, so slightly above the view maps
        // to 0, while below the view gives indexes at or above the size, which are ignored.
        int index = (int) (event.getY() / getHeight() * letters.size());
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Lifting or cancelling clears the highlight without a callback.
                chosen = -1;
                invalidate();
                return true;
            default:
                // The callback fires only when the slice changes, so holding within one letter
                // does not repeat it; out-of-range indexes are still consumed.
                if (index != chosen && index >= 0 && index < letters.size()) {
                    chosen = index;
                    if (listener != null) listener.onTouchingLetterChanged(letters.get(index));
                    invalidate();
                }
                return true;
        }
    }
}
