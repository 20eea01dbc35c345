/*
 * Reads and caches the status bar height, and sets the status bar color, icon shade and fullscreen
 * flag of an activity window. The height is kept in one static field that initStatusBarHeight
 * fills, either at startup or lazily from getStatusBarHeightValue.
 */
package com.jalnedor.utilslib;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏：高度、颜色、图标深浅、全屏
 */
public class StatusBarUtil {

    private static final float DEFAULT_HEIGHT_DP = 25f;

    /**
     * Stays 0 until first read; any value of 0 or less makes getStatusBarHeightValue read it
     * again.
     */
    private static int statusBarHeight;

    /** 读取并缓存状态栏高度，应用启动时调用一次 */
    public static void initStatusBarHeight(Context context) {
        statusBarHeight = getStatusBarHeightSafe(context);
    }

    /** 缓存的状态栏高度；尚未初始化时先读取 */
    public static int getStatusBarHeightValue(Context context) {
        if (statusBarHeight <= 0) {
            initStatusBarHeight(context);
        }
        return statusBarHeight;
    }

    /** 系统资源中的状态栏高度，读不到时按 25dp 计 */
    public static int getStatusBarHeightSafe(Context context) {
        // The dimen is looked up by name in the framework's "android" package, where an id of 0
        // means it is missing. A missing or zero size falls back to 25dp through
        // DisplayUtils.dp2px.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
        return height > 0 ? height : DisplayUtils.dp2px(context, DEFAULT_HEIGHT_DP);
    }

    public static void setColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // A translucent status flag would keep the color from showing, and the bar-background flag
        // must be set for setStatusBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** dark 为 true 时状态栏图标和文字为深色（用于浅色背景） */
    public static void setDarkStatusBarIcons(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = activity.getWindow().getDecorView();
        // Only the light-status-bar bit is toggled, so system UI flags set elsewhere survive.
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }

    public static void setFullscreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }
}
