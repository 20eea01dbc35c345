/*
 * Draws a dark translucent mask over its whole area and erases the highlighted areas from it, so
 * the content below shows through. setHightLightAreas stores a copy of the list and requests a
 * redraw. onDraw then moves each area from screen to local coordinates and cuts out its shape.
 */
package com.jalnedor.widgetslib.guideTip.c;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.widget.RelativeLayout;

import com.jalnedor.widgetslib.guideTip.a.HighlightArea;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导蒙层：半透明黑底，高亮区域处挖空。
 * 高亮区域 style：0 矩形，1 圆形，其余为圆角矩形。
 */
public class HighlightLayout extends RelativeLayout {

    public static final int STYLE_RECT = 0;
    public static final int STYLE_CIRCLE = 1;

    private static final int MASK_COLOR = 0xB3000000;

    private final List<HighlightArea> areas = new ArrayList<>();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int[] location = new int[2];

    public HighlightLayout(Context context) {
        super(context);
        // A RelativeLayout skips onDraw unless this flag is cleared.
        setWillNotDraw(false);
        // Software drawing gives the view its own bitmap, so the CLEAR paint erases pixels of this
        // mask to transparent.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public void setHightLightAreas(List<HighlightArea> areas) {
        this.areas.clear();
        if (areas != null) {
            this.areas.addAll(areas);
        }
        invalidate();
    }

    /** 释放对高亮 View 的引用 */
    public void release() {
        areas.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(MASK_COLOR);
        getLocationOnScreen(location);
        float radius = 8 * getResources().getDisplayMetrics().density;
        for (HighlightArea area : areas) {
            RectF r = area.getBounds();
            // Area bounds are in screen coordinates; subtracting this view's own screen position
            // moves them onto the canvas.
            r.offset(-location[0], -location[1]);
            if (area.style == STYLE_RECT) {
                canvas.drawRect(r, clearPaint);
            } else if (area.style == STYLE_CIRCLE) {
                // The circle's diameter is the longer side: a 100×40 area gives radius 50 around
                // its centre.
                canvas.drawCircle(r.centerX(), r.centerY(), Math.max(r.width(), r.height()) / 2, clearPaint);
            } else {
                // Any style other than 0 or 1 becomes a rounded rectangle with an 8dp corner.
                canvas.drawRoundRect(r, radius, radius, clearPaint);
            }
        }
        // Children are drawn after onDraw, so they stay on top of the mask.
        super.onDraw(canvas);
    }
}
