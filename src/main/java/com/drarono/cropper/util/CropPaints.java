/*
 * Creates new Paint objects for the crop overlay: anti-aliased strokes for the border, guidelines
 * and corners, and a plain fill for the shade outside the window.
 */
package com.drarono.cropper.util;

import android.content.res.Resources;
import android.graphics.Paint;

import com.drarono.cropper.R;

/**
 * 裁剪框各部分的画笔
 */
public class CropPaints {

    /**
     * Colors are ARGB ints; the border and guidelines use the same value.
     */
    private static final int BORDER_COLOR = 0xAAFFFFFF;
    private static final int GUIDELINE_COLOR = 0xAAFFFFFF;
    private static final int SHADE_COLOR = 0xB0000000;
    private static final int CORNER_COLOR = 0xFFFFFFFF;

    public static Paint newBorderPaint(Resources resources) {
        return stroke(BORDER_COLOR, resources.getDimension(R.dimen.border_thickness));
    }

    public static Paint newGuidelinePaint(Resources resources) {
        // Guidelines use a fixed stroke width of 1 rather than a dimension resource.
        return stroke(GUIDELINE_COLOR, 1);
    }

    /** 裁剪框外的遮罩 */
    public static Paint newShadePaint(Resources resources) {
        // The default Paint style is fill, so this paint fills whatever shape it draws.
        Paint paint = new Paint();
        paint.setColor(SHADE_COLOR);
        return paint;
    }

    public static Paint newCornerPaint(Resources resources) {
        return stroke(CORNER_COLOR, resources.getDimension(R.dimen.corner_thickness));
    }

    private static Paint stroke(int color, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        return paint;
    }
}
