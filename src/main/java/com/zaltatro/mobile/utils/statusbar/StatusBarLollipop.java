/*
 * Styles the status bar on Lollipop and later through window flags, system UI visibility and the
 * bar color. It has two modes: a solid color with the content laid out below the bar, or a
 * transparent bar with the content drawn under it. The collapsing-toolbar variants build on the
 * transparent mode and let the collapsing layout's scrim paint the bar once it collapses. Every
 * mode ends by setting fitsSystemWindows on the activity's root view, so the top padding follows
 * the mode.
 */
package com.zaltatro.mobile.utils.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.ViewCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * 5.0及以上状态栏的处理方法（4.4 见 StatusBarHelper）
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class StatusBarLollipop {

    /**
     * 设置状态栏颜色，内容排在状态栏下方
     */
    static void setStatusBarColor(Activity activity, int statusColor) {
        Window window = activity.getWindow();
        // Translucent status must be off and system bar backgrounds on, or setStatusBarColor has
        // no effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusColor);
        // The content fits the system window, so it gets top padding and stays below the colored
        // bar.
        fitContent(window, true);
    }

    /**
     * 全透明状态栏，内容延伸到状态栏下；darkMode 时状态栏内容为深色（6.0及以上）
     */
    static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // These flags let the layout extend under the bar while insets stay stable;
        // setSystemUiVisibility replaces all earlier flags, so a light-status-bar flag set before
        // is cleared when darkMode is false.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        // Dark status bar icons exist only from API 23; on 5.x darkMode changes nothing.
        if (darkMode && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
        fitContent(window, false);
    }

    /**
     * CollapsingToolbarLayout 展开时透明，折叠后状态栏为 collapsedColor
     */
    static void setCollapsingToolbarColor(Activity activity, AppBarLayout appBarLayout,
                                          CollapsingToolbarLayout collapsingToolbar,
                                          Toolbar toolbar, int collapsedColor) {
        setStatusBarDarkMode(activity, false);
        appBarLayout.setFitsSystemWindows(true);
        collapsingToolbar.setFitsSystemWindows(true);
        // The app bar and the collapsing layout receive the status bar inset; the toolbar is kept
        // from applying it as well.
        toolbar.setFitsSystemWindows(false);
        collapsingToolbar.setStatusBarScrimColor(collapsedColor);
        // Insets are dispatched again so the changed fitsSystemWindows values take effect.
        ViewCompat.requestApplyInsets(appBarLayout);
    }

    /**
     * 同上，折叠后状态栏内容改为深色
     */
    static void setCollapsingToolbarColorCompat(final Activity activity, final AppBarLayout appBarLayout,
                                                final CollapsingToolbarLayout collapsingToolbar,
                                                Toolbar toolbar, int collapsedColor) {
        setCollapsingToolbarColor(activity, appBarLayout, collapsingToolbar, toolbar, collapsedColor);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Null until the first offset event, so the first event always applies a mode; after
            // that, only a change of state calls setStatusBarDarkMode.
            private Boolean collapsed;

            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // Collapsed once the part still visible is no taller than the scrim trigger: with
                // height 600 and trigger 200, offsets below -400 count as collapsed.
                boolean nowCollapsed = Math.abs(verticalOffset)
                        > layout.getHeight() - collapsingToolbar.getScrimVisibleHeightTrigger();
                if (collapsed == null || collapsed != nowCollapsed) {
                    collapsed = nowCollapsed;
                    setStatusBarDarkMode(activity, nowCollapsed);
                }
            }
        });
    }

    private static void fitContent(Window window, boolean fit) {
        // The first child of android.R.id.content is the root of the activity's own layout;
        // without one, nothing is changed.
        ViewGroup content = window.findViewById(android.R.id.content);
        View child = content == null ? null : content.getChildAt(0);
        if (child != null) {
            child.setFitsSystemWindows(fit);
            ViewCompat.requestApplyInsets(child);
        }
    }
}
