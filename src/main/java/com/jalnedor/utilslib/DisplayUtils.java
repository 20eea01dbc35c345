/*
 * Reads screen sizes from display metrics and converts dp to pixels. Usable-window sizes come from
 * the resource metrics. Physical sizes come from getRealMetrics, which falls back to the resource
 * metrics when no WindowManager is available.
 */
package com.jalnedor.utilslib;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * 屏幕尺寸与 dp/px 换算
 */
public class DisplayUtils {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. For example,
        // 10dp at density 2.75 is 27.5+0.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dpToPx(Context context, int dp) {
        // The int is widened to float, so results match the float overload.
        return dp2px(context, dp);
    }

    public static float dpToPxFloat(Context context, float dp) {
        // Unrounded: 10dp at density 2.75 gives 27.5.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /** 窗口可用区域宽度（px） */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** 窗口可用区域高度（px） */
    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** 屏幕物理高度（px），含状态栏和导航栏 */
    public static int getDisplayHeight(Context context) {
        return getRealMetrics(context).heightPixels;
    }

    /** 屏幕分辨率，形如 "1080*1920" */
    public static String getPixels(Context context) {
        DisplayMetrics dm = getRealMetrics(context);
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static int getStatusBarHeight(Context context) {
        return StatusBarUtil.getStatusBarHeightSafe(context);
    }

    private static DisplayMetrics getRealMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            wm.getDefaultDisplay().getRealMetrics(dm);
        } else {
            // In this fallback the results match getScreenWidth and getScreenHeight rather than
            // the real display size.
            dm.setTo(context.getResources().getDisplayMetrics());
        }
        return dm;
    }
}
