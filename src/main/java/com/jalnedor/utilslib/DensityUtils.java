/*
 * Delegates dp-to-pixel conversion to DisplayUtils.dp2px, including its rounding.
 */
package com.jalnedor.utilslib;

import android.content.Context;

public class DensityUtils {

    public static int dp2px(Context context, float dp) {
        return DisplayUtils.dp2px(context, dp);
    }
}
