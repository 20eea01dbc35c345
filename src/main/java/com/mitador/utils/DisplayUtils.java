/*
 * dip2px is another name for the inherited dpToPx, with the same rounding.
 */
package com.mitador.utils;

import android.content.Context;

public final class DisplayUtils extends ScreenUtils {

    private DisplayUtils() {
    }

    public static int dip2px(Context context, float dp) {
        return dpToPx(context, dp);
    }
}
