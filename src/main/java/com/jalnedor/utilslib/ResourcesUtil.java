/*
 * Looks up string and dimension resources through the context's Resources; getDimensionPixelSize
 * rounds the dimension to whole pixels.
 */
package com.jalnedor.utilslib;

import android.content.Context;

public class ResourcesUtil {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getDimensionPixel(Context context, int resId) {
        return context.getResources().getDimensionPixelSize(resId);
    }
}
