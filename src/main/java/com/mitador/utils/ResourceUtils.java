/*
 * Looks up strings and colors by resource id through the given context; colors go through
 * ContextCompat so one call works on every API level.
 */
package com.mitador.utils;

import android.content.Context;

import androidx.core.content.ContextCompat;

public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    public static int getColor(Context context, int resId) {
        return ContextCompat.getColor(context, resId);
    }
}
