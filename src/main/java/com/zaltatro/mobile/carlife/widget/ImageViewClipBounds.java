/*
 * ImageView that limits its drawing to a rectangle given through setClip, applied on every draw
 * before the image is painted.
 */
package com.zaltatro.mobile.carlife.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 实现按矩形区域裁剪的ImageView
 *
 */
public class ImageViewClipBounds extends AppCompatImageView {

    /**
     * This view's own copy of the last rectangle given; null means nothing is clipped.
     */
    Rect clipBounds = null;

    public ImageViewClipBounds(Context app, AttributeSet attrs, int defStyle) {
        super(app, attrs, defStyle);
    }

    public ImageViewClipBounds(Context app) {
        this(app, null);
    }

    public ImageViewClipBounds(Context app, AttributeSet attrs) {
        this(app, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipBounds != null) {
            canvas.clipRect(clipBounds);
        }
        super.onDraw(canvas);
    }

    /**
     * 设置裁剪的矩形区域坐标，设为null则表示不裁剪
     */
    public void setClip(Rect rect) {
        // Does nothing when the new rectangle equals the current one, including when both are
        // null, so invalidate runs only on a real change.
        if (rect != clipBounds && (rect == null || !rect.equals(clipBounds))) {
            if (rect != null) {
                if (clipBounds == null) {
                    // Copies the caller's Rect instead of keeping it, so later edits to that Rect
                    // have no effect until setClip is called again.
                    clipBounds = new Rect(rect);
                } else {
                    clipBounds.set(rect);
                }
            } else {
                clipBounds = null;
            }
            invalidate();
        }
    }
}
