/*
 * Public entry points for status bar color, translucency and light or dark icons. Color and
 * collapsing-toolbar calls pick an implementation by API level: 21 and up go to StatusBarLollipop,
 * 19 and 20 go to StatusBarHelper, and lower levels do nothing. The package-private MIUI and Meizu
 * helpers switch dark icons through reflection and report success, which setStatusBarColorCompat
 * and StatusBarHelper use to pick a fallback. The translucent-layout and light-status-bar methods
 * set window flags directly and only act on API 21 and up.
 */
package com.zaltatro.mobile.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 全透明状态栏工具类
 */
public class StatusBarUtil {
    /**
     * 设置状态栏颜色
     *
     * @param activity 才传递进来的Activity对象
     */
    public static void setStatusBarColor(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarLollipop.setStatusBarColor(activity, statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.applyTranslucentStatus(activity, statusColor);
        }
    }

    /**
     * 透明状态栏
     */
    public static void setTranslucentStatus(Activity activity) {
        // On API 19 and 20 the dark-mode flag plays no part, since applyTranslucent only makes the
        // bar transparent.
        setStatusBarDarkMode(activity, false);
    }

    /**
     * 设置状态栏深色浅色切换
     */
    public static void setStatusBarDarkMode(Activity activity, boolean statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarLollipop.setStatusBarDarkMode(activity, statusColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.applyTranslucent(activity);
        }
    }

    /**
     * 为{@link CollapsingToolbarLayout}使用
     *
     * @param activity
     * @param newAppBarLayout         自己添加的{@link AppBarLayout},为{@link CollapsingToolbarLayout}
     *                                的父view
     * @param newCollapsingToolbar    自己添加的{@link CollapsingToolbarLayout}
     * @param newToolbar              自己添加的{@link Toolbar}
     * @param collapsedTitleTextColor 状态栏颜色,即CollapsingToolbarLayout折叠后的颜色
     */
    public static void setCollapsingToolbarColor(Activity activity, final AppBarLayout newAppBarLayout,
                                                 final CollapsingToolbarLayout newCollapsingToolbar,
                                                 Toolbar newToolbar, @ColorInt int collapsedTitleTextColor) {


        // Same version split as setStatusBarColor. Below API 19 the toolbars are left untouched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarLollipop.setCollapsingToolbarColor(activity, newAppBarLayout, newCollapsingToolbar, newToolbar, collapsedTitleTextColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            StatusBarHelper.applyCollapsingToolbar(activity, newAppBarLayout, newCollapsingToolbar, newToolbar, collapsedTitleTextColor);
        }
    }


    /**
     * 兼容Miui和flyme,设置状态栏颜色.修复Miui
     */
    public static void setStatusBarColorCompat(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Dark-icon modes are tried in the order MIUI, Meizu, then the API 23 light status bar
            // flag. Only a vendor success leads to the color step below, because the API 23 branch
            // sets the color itself. On API 19 to 22 without MIUI or Meizu, nothing changes.
            boolean fullScreenSuccess = false;
            //Miui
            if (setMiuiDarkMode(activity, true)) {
                fullScreenSuccess = true;
            } else if (setMeizuDarkMode(activity, true)) {
                //Flyme
                fullScreenSuccess = true;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //Android 6.0或以上设置全透明状态栏
                Window window = activity.getWindow();
                window.setBackgroundDrawableResource(android.R.color.transparent);
                // These flags replace all earlier visibility flags: layout fullscreen lets content
                // draw under the bar, and light status bar gives dark icons.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                );
                window.setStatusBarColor(statusColor);//状态栏颜色随活动变色
                ViewGroup viewGroup = (ViewGroup) window.findViewById(android.R.id.content);
                View v = viewGroup.getChildAt(0);
                // Making the content root fit system windows, then requesting a fresh inset pass,
                // keeps its content below the bar despite the fullscreen layout flag.
                if (v != null) {
                    v.setFitsSystemWindows(true);
                    ViewCompat.requestApplyInsets(v);
                }
            }
            if (fullScreenSuccess) {
                // On API 19 and 20 the color goes through setStatusBarColor to StatusBarHelper's
                // fake colored view.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    //Android 5.0或以上设置状态栏颜色
                    activity.getWindow().setStatusBarColor(statusColor);
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    //Android 4.4或以上设置状态栏颜色
                    setStatusBarColor(activity, statusColor);
                }
            }
        }
    }

    /**
     * 兼容Miui和flyme,设置CollapsingToolbar折叠后的状态栏颜色,不需要修改android:fitsSystemWindows和android:statusBarScrim
     * 修复Miui和Flyme
     * 为{@link CollapsingToolbarLayout}使用
     *
     * @param activity
     * @param newAppBarLayout
     * @param newCollapsingToolbar
     * @param newToolbar
     * @param collapsedTitleTextColor
     */
    public static void setCollapsingToolbarColorCompat(Activity activity, final AppBarLayout newAppBarLayout,
                                                       final CollapsingToolbarLayout newCollapsingToolbar,
                                                       Toolbar newToolbar, @ColorInt int collapsedTitleTextColor) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarLollipop.setCollapsingToolbarColorCompat(activity, newAppBarLayout, newCollapsingToolbar, newToolbar, collapsedTitleTextColor);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4以上
            StatusBarHelper.applyCollapsingToolbarWithDarkMode(activity, newAppBarLayout, newCollapsingToolbar, newToolbar, collapsedTitleTextColor);
        }
    }

    /**
     * 设置小米手机 status bar 透明、字体颜色自动
     *
     * @return 是否成功
     */
    static boolean setMiuiDarkMode(Activity window, boolean darkMode) {
        try {
            // Where this class does not exist the lookup throws and false is returned before the
            // window is changed; callers treat false as "not MIUI".
            Class<?> clazz = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Window win = window.getWindow();
            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // This replaces all system UI visibility flags with the light status bar flag alone.
            win.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
            Field field = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            int darkModeFlag = field.getInt(clazz);
            Method extraFlagField = window.getWindow().getClass().getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags(value, mask) writes only the bits in the mask: dark mode sets the MIUI
            // dark flag, and light mode passes 0 to clear it.
            extraFlagField.invoke(window.getWindow(), darkMode ? darkModeFlag : 0, darkModeFlag);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 设置魅族 状态栏透明
     *
     * @return 是否成功
     */
    static boolean setMeizuDarkMode(Activity window, boolean darkMode) {
        try {
            WindowManager.LayoutParams lp = window.getWindow().getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // Both the static flag and the instance meizuFlags field are read by reflection. OR
            // sets the dark-icon bit, and AND with its complement clears just that bit, leaving
            // other Meizu flags alone.
            int value = darkFlag.getInt(null);
            int flags = meizuFlags.getInt(lp);
            if (darkMode) {
                flags |= value;
            } else {
                flags &= ~value;
            }
            meizuFlags.setInt(lp, flags);
            // The edited params take effect only once they are written back with setAttributes.
            window.getWindow().setAttributes(lp);
            return true;
        } catch (Exception ignored) {
            return false;
        }
    }

    /**
     * 设置状态栏padding
     *
     * @param activity
     * @param statusBarHeight
     */
    static void setStatusBarPadding(Activity activity, int statusBarHeight) {
        // Sets the top padding and resets the content container's left, right and bottom padding
        // to 0.
        ViewGroup viewGroup = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        viewGroup.setPadding(0, statusBarHeight, 0, 0);
    }

    static int dpToPx(Context context, float dp) {
        // Scales by display density and truncates toward zero: 56 dp at density 2.625 is 147.0,
        // which gives 147 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * 设置全透明状态栏
     *
     * @param activity
     * @param isStatusDarkFont 状态栏内容是否深色
     * @param translucent      是否LayoutContent占满底部导航区域
     */
    public static void setTranslucentLayout(Activity activity, boolean isStatusDarkFont, boolean translucent) {
        // Dark icons get a white bar behind them and light icons a transparent one; other colors
        // need setTranslucentLayoutWithColor.
        setTranslucentLayoutWithColor(activity, isStatusDarkFont, isStatusDarkFont ? Color.WHITE : Color.TRANSPARENT, translucent);
    }

    /**
     * 设置全透明状态栏
     *
     * @param activity
     * @param isStatusDarkFont 状态栏内容是否深色
     * @param statusContentBg  状态栏内容背景
     * @param translucent      是否LayoutContent占满底部导航区域
     */
    public static void setTranslucentLayoutWithColor(Activity activity, boolean isStatusDarkFont, int statusContentBg, boolean translucent) {
        //Android 5.0或以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Nothing happens below API 21, because Window.setStatusBarColor is only available
            // from there.
            Window window = activity.getWindow();
            window.setBackgroundDrawableResource(android.R.color.transparent);
            // Each call replaces earlier system UI flags, and translucent adds layout fullscreen
            // so the content draws under the status bar.
            if (isStatusDarkFont) {
                //状态栏字体变成黑色
                activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | (translucent ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0));
            } else {
                activity.getWindow().getDecorView().setSystemUiVisibility((translucent ? View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : 0));
            }
            activity.getWindow().setStatusBarColor(statusContentBg);//状态栏颜色
        }
    }

    /**
     * 透明状态栏字体黑色
     *
     * @param activity
     */
    public static void setLightStatusBar(Activity activity) {
        //Android 5.0或以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The status bar color is left as it is; only the background and visibility flags are
            // set, and the light status bar flag changes icon color only from API 23.
            Window window = activity.getWindow();
            //5.0透明状态栏
            window.setBackgroundDrawableResource(android.R.color.transparent);
            //5.0透明状态栏,亮色
            activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            );
        }
    }
}
