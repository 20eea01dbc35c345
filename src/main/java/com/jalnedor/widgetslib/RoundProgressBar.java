/*
 * Draws a full ring track, then an arc over it whose sweep is proportional to progress/max,
 * starting at the top and running clockwise, and centers the truncated percentage text. Colors,
 * stroke width, text size and max come from XML attributes. The setters and getters are
 * synchronized, and the setters redraw with postInvalidate, which may be called from a non-UI
 * thread.
 */
package com.jalnedor.widgetslib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环进度条，中间显示百分比
 */
public class RoundProgressBar extends View {

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final int ringColor;
    private final int progressColor;
    private final float ringWidth;
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
        ringColor = a.getColor(R.styleable.RoundProgressBar_rpb_roundColor, 0x66FFFFFF);
        progressColor = a.getColor(R.styleable.RoundProgressBar_rpb_roundProgressColor, 0xFFFFFFFF);
        ringWidth = a.getDimension(R.styleable.RoundProgressBar_rpb_roundWidth, 3 * density);
        textPaint.setColor(a.getColor(R.styleable.RoundProgressBar_rpb_textColor, 0xFFFFFFFF));
        textPaint.setTextSize(a.getDimension(R.styleable.RoundProgressBar_rpb_textSize, 12 * density));
        max = a.getInt(R.styleable.RoundProgressBar_rpb_max, 100);
        a.recycle();
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public synchronized void setMax(int max) {
        // Non-positive values are ignored, so a max set through this method stays usable as the
        // divisor in onDraw.
        if (max > 0) {
            this.max = max;
            postInvalidate();
        }
    }

    public synchronized int getMax() {
        return max;
    }

    /** 0..max，超出时取边界值 */
    public synchronized void setProgress(int progress) {
        // Clamps to 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(max, progress));
        postInvalidate();
    }

    public synchronized int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius is inset by half the stroke so the ring stays inside the view. A 100x80 view
        // with a 6 px stroke gives cx 50, cy 40, r 37.
        float r = Math.min(cx, cy) - ringWidth / 2;
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(ringColor);
        canvas.drawCircle(cx, cy, r, ringPaint);
        oval.set(cx - r, cy - r, cx + r, cy + r);
        ringPaint.setColor(progressColor);
        // -90 degrees is the top; progress 25 of 100 sweeps 90 degrees clockwise.
        canvas.drawArc(oval, -90, 360f * progress / max, false, ringPaint);
        // The int cast truncates, so progress 2 of 3 shows 66%.
        String text = (int) (100f * progress / max) + "%";
        // ascent is negative, so subtracting half of (descent + ascent) lowers the baseline until
        // the text is vertically centered on cy.
        canvas.drawText(text, cx, cy - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }
}
