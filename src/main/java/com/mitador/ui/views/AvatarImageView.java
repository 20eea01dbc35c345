/*
 * Draws the circle image first and the stroked ring last, so the ring lies on top. When the border
 * is not overlaid and has a width, the parent's drawing is shrunk about the centre so the image
 * fits inside the ring.
 */
package com.mitador.ui.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 头像: a circle image with a border ring. With the border overlaid, the ring is drawn over the
 * image's edge; otherwise the image is inset by the border width.
 */
public class AvatarImageView extends CircleImageView {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int borderWidth;
    private boolean borderOverlay;

    public AvatarImageView(Context context) {
        this(context, null);
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.BLACK);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    public void setBorderWidth(int width) {
        borderWidth = width;
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderOverlay(boolean overlay) {
        borderOverlay = overlay;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no border there is nothing to make room for, so the image is drawn at full size.
        if (borderOverlay || borderWidth <= 0) {
            super.onDraw(canvas);
        } else {
            int save = canvas.save();
            // Example: width 100 and border 4 give sx = 92 / 100 = 0.92, so the image spans 4 to
            // 96 around the centre.
            float sx = (getWidth() - 2f * borderWidth) / getWidth();
            float sy = (getHeight() - 2f * borderWidth) / getHeight();
            canvas.scale(sx, sy, getWidth() / 2f, getHeight() / 2f);
            super.onDraw(canvas);
            // Restores the unscaled canvas so the ring below is drawn at full size.
            canvas.restoreToCount(save);
        }
        if (borderWidth > 0) {
            // A stroke is centred on its path, so the oval is inset by half the width: with border
            // 4 the oval runs from 2 to 98 and the stroke covers 0 to 4 and 96 to 100.
            float half = borderWidth / 2f;
            canvas.drawOval(half, half, getWidth() - half, getHeight() - half, borderPaint);
        }
    }
}
