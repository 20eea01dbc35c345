/*
 * Draws a rounded horizontal bar: the full track in the secondary colour, then the done part over
 * it in the progress colour. The colour and progress setters only invalidate. The height setter
 * calls requestLayout, because only the height changes the measured size.
 */
package com.zaltatro.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Flat horizontal bar for MyProgress: the secondary colour fills the track and the progress colour
 * fills the done part (0-100). Both ends are rounded.
 */
public class ColorProgressBar extends View {
    private static final int MAX = 100;

    /**
     * paint and rect are reused on every draw, so onDraw allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progressHeight;
    private int colorProgress;
    private int colorSecondProgress;
    private int curProgress;

    public ColorProgressBar(Context context) {
        this(context, null);
    }

    public ColorProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgressHeight(int progressHeight) {
        this.progressHeight = progressHeight;
        requestLayout();
    }

    public void setColorProgress(int color) {
        colorProgress = color;
        invalidate();
    }

    public void setColorSecondProgress(int color) {
        colorSecondProgress = color;
        invalidate();
    }

    /**
     * Values outside 0-100 are clamped.
     */
    public void setProgress(int progress) {
        curProgress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public int getCurProgress() {
        return curProgress;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Width takes whatever size the parent offers. Height asks for progressHeight, which is 0
        // until set, and resolveSize limits it by the parent's spec.
        int height = resolveSize(progressHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends semicircles.
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        paint.setColor(colorSecondProgress);
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The done part keeps the track's left edge and scales its right edge. For example, a
        // width of 300 at progress 40 gives 300 * 40 / 100 = 120. The float divisor avoids integer
        // truncation.
        rect.right = getWidth() * curProgress / (float) MAX;
        paint.setColor(colorProgress);
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
