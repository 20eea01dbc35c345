/*
 * Forwards the screen-width query to DisplayUtils.getScreenWidth unchanged.
 */
package com.jalnedor.utilslib;

import android.content.Context;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }
}
