/*
 * Reads the display height, in pixels, from the given context's resources.
 */
package com.zaltatro.mobile.utils;

import android.content.Context;

/**
 * 图片显示相关尺寸
 */
public final class ImageUtils {

    private ImageUtils() {
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
