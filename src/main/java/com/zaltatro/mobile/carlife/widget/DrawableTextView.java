/*
 * TextView that, when a left compound drawable is set, shifts all of its drawing so the icon and
 * text sit centered together across the view's width.
 */
package com.zaltatro.mobile.carlife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Centers the text together with its left compound drawable.
 */
public class DrawableTextView extends AppCompatTextView {
    public DrawableTextView(Context context) {
        this(context, null);
    }

    public DrawableTextView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public DrawableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getCompoundDrawables()[0];
        if (drawable != null) {
            Paint paint = getPaint();
            // Content width is the icon, its padding and the text measured as one run; line breaks
            // are not taken into account.
            float textWidth = paint.measureText(getText().toString()) + getCompoundDrawablePadding() + drawable.getIntrinsicWidth();
            // Example: a 300px view with 100px of content gives x = 100, so the content spans 100
            // to 200.
            float x = (getWidth() - textWidth) / 2.0f;
            canvas.save();

            // Only the horizontal offset changes, and save and restore keep the shift from
            // affecting later drawing on this canvas.
            canvas.translate(x, 0);
            super.onDraw(canvas);
            canvas.restore();
        } else {
            super.onDraw(canvas);
        }
    }
}
