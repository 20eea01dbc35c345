/*
 * Converts between width, height and the width / height aspect ratio, and solves one edge of a
 * rectangle from the other three so the ratio holds.
 */
package com.drarono.cropper.util;

import android.graphics.RectF;

/**
 * 宽高比换算：ratio = 宽 / 高
 */
public class CropLimits {

    public static float calculateAspectRatio(RectF rect) {
        return rect.width() / rect.height();
    }

    public static float calculateWidth(float height, float aspectRatio) {
        return height * aspectRatio;
    }

    public static float calculateHeight(float width, float aspectRatio) {
        // aspectRatio must be non-zero; e.g. width 160 at ratio 16/9 gives height 90.
        return width / aspectRatio;
    }

    /** 由上、右、下边和宽高比得出左边 */
    public static float calculateLeft(float top, float right, float bottom, float aspectRatio) {
        // E.g. top 0, bottom 90, right 300 and ratio 16/9 give width 160, so left is 140.
        return right - calculateWidth(bottom - top, aspectRatio);
    }

    /** 由左、右、下边和宽高比得出上边 */
    public static float calculateTop(float left, float right, float bottom, float aspectRatio) {
        return bottom - calculateHeight(right - left, aspectRatio);
    }

    /** 由左、上、下边和宽高比得出右边 */
    public static float calculateRight(float left, float top, float bottom, float aspectRatio) {
        return left + calculateWidth(bottom - top, aspectRatio);
    }

    /** 由左、上、右边和宽高比得出下边 */
    public static float calculateBottom(float left, float top, float right, float aspectRatio) {
        return top + calculateHeight(right - left, aspectRatio);
    }
}
