/*
 * Handles a translucent status bar on API 19 and 20, where the window cannot color the bar itself.
 * It sets FLAG_TRANSLUCENT_STATUS, draws a colored View of status bar height at the top of the
 * decor view, and raises or restores the content's top margin. The fake view and the added margin
 * are both marked with tags, so clearStatusBarView, addTopMargin and removeTopMargin can undo or
 * skip earlier work when a method runs again. The collapsing-toolbar variants grow the Toolbar by
 * the status bar height once and fade the fake view in and out as the AppBarLayout scrolls.
 */
package com.zaltatro.mobile.utils.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.zaltatro.mobile.common.R;

/**
 * 4.4安卓透明状态栏的处理方法
 */
class StatusBarHelper {
    /**
     * 兼容4.4,设置状态栏颜色
     *
     * @param activity
     * @param collapsedTitleTextColor 状态栏颜色
     */
    static void applyTranslucentStatus(Activity activity, int collapsedTitleTextColor) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // The first child of android.R.id.content is the layout the activity set, and it is the
        // view that gets the top margin.
        final ViewGroup viewGroup = (ViewGroup) window.findViewById(android.R.id.content);
        final View rootView = viewGroup.getChildAt(0);
        final int statusHeight = getStatusBarHeight(activity);
        // Removing the old fake view first keeps exactly one colored bar when this runs
        // repeatedly, instead of stacking views.
        clearStatusBarView(activity);//清除上次的statusBarView
        createStatusBarView(activity, collapsedTitleTextColor, statusHeight);
        // Pushes the content below the translucent bar by the bar height; the tag check inside
        // means a second call adds nothing.
        addTopMargin(rootView, statusHeight);
        if (rootView != null) {
            //设置内容不减小
            rootView.setFitsSystemWindows(false);
        }
        // When an action bar view is found by id, the content container is also padded by the
        // theme's action bar height. That padding replaces any other padding the container had.
        if (activity.findViewById(activity.getResources().getIdentifier("action_bar", "id", activity.getPackageName())) != null) {
            TypedValue tv = new TypedValue();
            if (activity.getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
                StatusBarUtil.setStatusBarPadding(activity, actionBarHeight);
            }
        }

    }

    /**
     * 设置全透明状态栏
     *
     * @param activity
     */
    static void applyTranslucent(Activity activity) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        final ViewGroup viewGroup = activity.findViewById(android.R.id.content);
        final View rootView = viewGroup.getChildAt(0);
        final int statusHeight = getStatusBarHeight(activity);
        // Removes the fake bar and any margin added by applyTranslucentStatus, so the content
        // draws under the fully transparent status bar.
        clearStatusBarView(activity);//清除上次的statusBarView
        removeTopMargin(rootView, statusHeight);
        if (rootView != null) {
            //设置内容不减小
            rootView.setFitsSystemWindows(false);
        }
    }


    /**
     * 兼容Android 4.4（4.4以下暂不做兼容）设置状态栏,即CollapsingToolbarLayout折叠时的颜色
     * <p>
     * 注意：{@link AppBarLayout} 必须作为{@link CoordinatorLayout}的子类
     *
     * @param activity
     * @param newAppBarLayout         自己添加的CollapsingToolbarLayout的父view
     * @param newCollapsingToolbar    自己添加的CollapsingToolbarLayout
     * @param newToolbar              自己添加的Toolbar
     * @param collapsedTitleTextColor 状态栏颜色,即CollapsingToolbarLayout折叠后的颜色
     */
    static void applyCollapsingToolbar(Activity activity, final AppBarLayout newAppBarLayout,
                                       final CollapsingToolbarLayout newCollapsingToolbar,
                                       Toolbar newToolbar, int collapsedTitleTextColor) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup root = (ViewGroup) window.findViewById(android.R.id.content);
        // Every view from the content root down to the Toolbar stops fitting system windows, so
        // none of them adds its own status bar inset on top of the manual sizing below.
        View rootView = root.getChildAt(0);
        //设置内容不减小
        rootView.setFitsSystemWindows(false);
        ((View) newAppBarLayout.getParent()).setFitsSystemWindows(false);
        newAppBarLayout.setFitsSystemWindows(false);
        newCollapsingToolbar.setFitsSystemWindows(false);
        newCollapsingToolbar.getChildAt(0).setFitsSystemWindows(false);
        newToolbar.setFitsSystemWindows(false);
        // The Toolbar's tag marks that it has already been grown, and any non-null tag, including
        // one set elsewhere, skips this step. Example: a 168 px Toolbar with a 72 px status bar
        // becomes 240 px with 72 px more top padding, which keeps its content below the bar.
        if (newToolbar.getTag() == null) {
            CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) newToolbar.getLayoutParams();
            int statusBarHeight = getStatusBarHeight(activity);
            layoutParams.height += statusBarHeight;
            newToolbar.setLayoutParams(layoutParams);
            newToolbar.setPadding(newToolbar.getPaddingLeft(), newToolbar.getPaddingTop() + statusBarHeight,
                    newToolbar.getPaddingRight(), newToolbar.getPaddingBottom());
            newToolbar.setTag(true);
        }
        final int statusHeight = getStatusBarHeight(activity);
        clearStatusBarView(activity);//清除上次的statusBarView
        // The content stays under the bar, and any margin left by an earlier
        // applyTranslucentStatus is taken back.
        removeTopMargin(rootView, statusHeight);
        final View statusBarView = createStatusBarView(activity, collapsedTitleTextColor, statusHeight);
        //在加载时设置是否显示statusBarView的透明度
        CoordinatorLayout.LayoutParams aLp = (CoordinatorLayout.LayoutParams) newAppBarLayout.getLayoutParams();
        // The initial alpha follows the current collapse state: the bar shows once the scrolled
        // distance passes the height minus the scrim trigger. Example: height 600 and trigger 250
        // give 350, so an offset of -400 shows the bar and -300 hides it. Without an
        // AppBarLayout.Behavior the bar starts hidden.
        CoordinatorLayout.Behavior behavior = aLp.getBehavior();
        if (behavior != null && behavior instanceof AppBarLayout.Behavior) {
            int topAndBottomOffset = ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset();
            if (Math.abs(topAndBottomOffset) > newAppBarLayout.getHeight() - newCollapsingToolbar.getScrimVisibleHeightTrigger()) {
                statusBarView.setAlpha(1f);
            } else {
                statusBarView.setAlpha(0);
            }
        } else {
            statusBarView.setAlpha(0);
        }
        newAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // A fade starts only from an alpha of exactly 0 or 1, so while a fade is running
                // neither branch fires and it is not restarted. cancel stops any other running
                // animation before the new one begins.
                if (Math.abs(verticalOffset) > appBarLayout.getHeight() - newCollapsingToolbar.getScrimVisibleHeightTrigger()) {
                    if (statusBarView.getAlpha() == 0) {
                        statusBarView.animate().cancel();
                        statusBarView.animate().alpha(1f).setDuration(newCollapsingToolbar.getScrimAnimationDuration()).start();
                    }
                } else {
                    if (statusBarView.getAlpha() == 1) {
                        statusBarView.animate().cancel();
                        statusBarView.animate().alpha(0).setDuration(newCollapsingToolbar.getScrimAnimationDuration()).start();
                    }
                }
            }
        });
    }

    /**
     * 兼容Miui和Flyme,CollapsingToolbarLayout折叠时切换状态栏字体颜色
     * <p>
     * 注意：{@link AppBarLayout} 必须作为{@link CoordinatorLayout}的子类
     *
     * @param activity
     * @param newAppBarLayout         自己添加的CollapsingToolbarLayout的父view
     * @param newCollapsingToolbar    自己添加的CollapsingToolbarLayout
     * @param newToolbar              自己添加的Toolbar
     * @param collapsedTitleTextColor 状态栏颜色,即CollapsingToolbarLayout折叠后的颜色
     */
    static void applyCollapsingToolbarWithDarkMode(final Activity activity, final AppBarLayout
            newAppBarLayout, final CollapsingToolbarLayout newCollapsingToolbar,
                                                   Toolbar newToolbar, int collapsedTitleTextColor) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        ViewGroup root = (ViewGroup) window.findViewById(android.R.id.content);
        View rootView = root.getChildAt(0);
        rootView.setFitsSystemWindows(false);
        ((View) newAppBarLayout.getParent()).setFitsSystemWindows(false);
        newAppBarLayout.setFitsSystemWindows(false);
        newCollapsingToolbar.setFitsSystemWindows(false);
        newCollapsingToolbar.getChildAt(0).setFitsSystemWindows(false);
        newToolbar.setFitsSystemWindows(false);
        if (newToolbar.getTag() == null) {
            CollapsingToolbarLayout.LayoutParams layoutParams = (CollapsingToolbarLayout.LayoutParams) newToolbar.getLayoutParams();
            int statusBarHeight = getStatusBarHeight(activity);
            layoutParams.height += statusBarHeight;
            newToolbar.setLayoutParams(layoutParams);
            newToolbar.setPadding(newToolbar.getPaddingLeft(), newToolbar.getPaddingTop() + statusBarHeight,
                    newToolbar.getPaddingRight(), newToolbar.getPaddingBottom());
            newToolbar.setTag(true);
        }
        final int statusHeight = StatusBarHelper.getStatusBarHeight(activity);
        //简单判断是否Miui或Flyme
        int statusBarViewColor = Color.BLACK;
        // When the MIUI class or the Meizu field is found, the bar takes collapsedTitleTextColor,
        // since the listener below can switch dark icons on those systems. Elsewhere both lookups
        // fail, their stack traces are printed, and the bar stays black.
        try {
            Class.forName("android.view.MiuiWindowManager$LayoutParams");
            statusBarViewColor = collapsedTitleTextColor;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        try {
            WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            statusBarViewColor = collapsedTitleTextColor;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        final View statusBarView = StatusBarHelper.createStatusBarView(activity, statusBarViewColor, statusHeight);

        //在加载时设置是否显示statusBarView的透明度
        CoordinatorLayout.LayoutParams aLp = (CoordinatorLayout.LayoutParams) newAppBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = aLp.getBehavior();
        if (behavior != null && behavior instanceof AppBarLayout.Behavior) {
            int topAndBottomOffset = ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset();
            if (Math.abs(topAndBottomOffset) > newAppBarLayout.getHeight() - newCollapsingToolbar.getScrimVisibleHeightTrigger()) {
                statusBarView.setAlpha(1f);
            } else {
                statusBarView.setAlpha(0);
            }
        } else {
            statusBarView.setAlpha(0);
        }
        newAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            //StatusBar 在状态栏白色时的状态
            private static final int STATE_NORMAL = 0;
            //StatusBar在状态栏黑色时的状态
            private static final int STATE_DARK = 1;
            // Starts at STATE_NORMAL, so offsets below the threshold do nothing until the bar has
            // gone dark once. Each state change then does its work once, rather than on every
            // scroll callback.
            private int currentState;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The threshold is the total scroll range minus 56 dp. Example: a 500 px range at
                // density 3 gives 500 - 168 = 332, so an offset of -332 or beyond counts as
                // collapsed.
                if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange() - StatusBarUtil.dpToPx(activity, 56f)) {
                    if(currentState != STATE_DARK){
                        currentState = STATE_DARK;
                        // MIUI is tried first and Meizu only when MIUI is not found. On MIUI this
                        // also clears FLAG_TRANSLUCENT_STATUS.
                        if (!StatusBarUtil.setMiuiDarkMode(activity, true)) {
                            StatusBarUtil.setMeizuDarkMode(activity, true);
                        }
                        if (statusBarView.getAlpha() == 0) {
                            statusBarView.animate().cancel();
                            statusBarView.animate().alpha(1f).setDuration(newCollapsingToolbar.getScrimAnimationDuration()).start();
                        }
                    }
                } else {
                    if(currentState != STATE_NORMAL){
                        currentState = STATE_NORMAL;
                        if (!StatusBarUtil.setMiuiDarkMode(activity, false)) {
                            StatusBarUtil.setMeizuDarkMode(activity, false);
                        }
                        if (statusBarView.getAlpha() == 1) {
                            statusBarView.animate().cancel();
                            statusBarView.animate().alpha(0).setDuration(newCollapsingToolbar.getScrimAnimationDuration()).start();
                        }
                        // applyTranslucent restores FLAG_TRANSLUCENT_STATUS after the MIUI call
                        // cleared it. Its clearStatusBarView also removes this fake bar by its
                        // tag, so the bar is added back to the decor view right after.
                        StatusBarHelper.applyTranslucent(activity);
                        if (statusBarView.getParent() == null) {
                            ((ViewGroup) activity.getWindow().getDecorView()).addView(statusBarView);
                        }
                    }
                }
            }
        });
    }


    /**
     * Finds the fake bar by STATUS_BAR_TAG among the decor view's descendants and removes only the
     * first match.
     */
    private static void clearStatusBarView(Activity activity) {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View fakeView = decorView.findViewWithTag(STATUS_BAR_TAG);
        if (fakeView != null) {
            decorView.removeView(fakeView);
        }
    }

    /**
     * Tag values marking the fake status bar view and a content view whose top margin has already
     * been raised.
     */
    private static final String STATUS_BAR_TAG = "statusBarView";
    private static final String MARGIN_ADDED_TAG = "marginAdded";

    /**
     * The decor view is a FrameLayout, so FrameLayout params with TOP gravity pin this view over
     * the status bar area. The view is returned so callers can animate its alpha later.
     */
    private static View createStatusBarView(Activity activity, int necessaryColor, int statusBarHeight) {
        ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
        View statusBarView = new View(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(necessaryColor);
        statusBarView.setTag(STATUS_BAR_TAG);
        decorViewGroup.addView(statusBarView);
        return statusBarView;
    }

    /**
     * 给contentview添加topMargin
     *
     * @param contentView
     * @param statusBarHeight
     */
    private static void addTopMargin(View contentView, int statusBarHeight) {
        // The layout params are cast to FrameLayout params, so the view must sit directly in the
        // android.R.id.content FrameLayout. Example: margin 0 and a 72 px bar give 72, and a
        // second call sees the tag and leaves 72. The tag replaces whatever tag the view had
        // before.
        if (contentView == null) {
            return;
        }
        if (!MARGIN_ADDED_TAG.equals(contentView.getTag())) {
            FrameLayout.LayoutParams framelayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            framelayoutParams.topMargin += statusBarHeight;
            contentView.setLayoutParams(framelayoutParams);
            contentView.setTag(MARGIN_ADDED_TAG);
        }
    }

    /**
     * 获取状态栏的高度
     *
     * @param context
     * @return
     */
    private static int getStatusBarHeight(Context context) {
        // Reads the system dimen status_bar_height. If the platform lacks it, 0 is returned, and
        // every margin, padding and height change above then adds nothing.
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelOffset(resourceId);
        }
        return result;
    }

    /**
     * 给contentview减去topMargin
     *
     * @param contentView
     * @param statusBarHeight
     */
    private static void removeTopMargin(View contentView, int statusBarHeight) {
        // Only undoes a margin that addTopMargin recorded, and the same height must be passed for
        // the margin to return to its old value. Clearing the tag lets addTopMargin add the margin
        // again later.
        if (contentView == null) {
            return;
        }
        if (MARGIN_ADDED_TAG.equals(contentView.getTag())) {
            FrameLayout.LayoutParams framelayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
            framelayoutParams.topMargin -= statusBarHeight;
            contentView.setLayoutParams(framelayoutParams);
            contentView.setTag(null);
        }
    }
}
