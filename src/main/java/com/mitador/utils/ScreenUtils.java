/*
 * Reads the display metrics of the context's resources for screen size and density, and converts
 * dp or sp to whole pixels.
 */
package com.mitador.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕: size, density and unit conversions.
 */
public class ScreenUtils {

    protected ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The display density (px per dp).
     */
    public static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dpToPx(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel: 10 dp at density 2.75 is 27.5,
        // plus 0.5 is 28.0, cast to 28.
        return (int) (dp * getScale(context) + 0.5f);
    }

    public static int spToPx(Context context, float sp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // scaledDensity also includes the user's font size setting, so sp results change with it
        // while dp results do not.
        return (int) (sp * metrics.scaledDensity + 0.5f);
    }
}
