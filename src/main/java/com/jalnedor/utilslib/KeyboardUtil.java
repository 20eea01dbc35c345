/*
 * Shows, hides and watches the soft keyboard for an activity window. On each global layout,
 * addKeyboardListener infers the keyboard height from how far the visible window frame falls short
 * of the root view's bottom, and reports only changes. To stop it, pass the returned listener to
 * removeKeyboardListener with the same activity.
 */
package com.jalnedor.utilslib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘显示、隐藏与高度监听
 */
public class KeyboardUtil {

    public interface KeyboardListener {
        /** @param height 键盘高度（px），隐藏时为 0 */
        void onKeyboardChanged(int height, boolean visible);
    }

    public static void hideKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token comes from view, so any view attached to the target window will do.
        if (imm != null && view != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void toggleKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(0, 0);
        }
    }

    /** 按下点落在当前获得焦点的输入框之外时收起键盘 */
    public static void hideKeyboardOnOutsideTouch(Activity activity, MotionEvent event) {
        View focus = activity.getCurrentFocus();
        if (focus instanceof EditText && !CommonUtils.isTouchInView(event, focus)) {
            hideKeyboard(activity, focus);
        }
    }

    /** 通过窗口可见区域变化判断键盘显隐；返回的监听用于 removeKeyboardListener */
    public static ViewTreeObserver.OnGlobalLayoutListener addKeyboardListener(Activity activity, final KeyboardListener listener) {
        final View content = activity.getWindow().getDecorView();
        ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at -1 so the first layout always reports, even when no keyboard is shown.
            private int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                Rect visible = new Rect();
                content.getWindowVisibleDisplayFrame(visible);
                int rootHeight = content.getRootView().getHeight();
                // For example, root height 2000 and visible bottom 1200 give 800, reported as
                // visible. Bottom 1900 gives 100, which is below 500, so it becomes 0.
                int height = rootHeight - visible.bottom;
                // 小于屏高 1/4 的差值是导航栏等，不算键盘
                if (height < rootHeight / 4) {
                    height = 0;
                }
                // Repeated heights are swallowed, since global layout fires far more often than
                // the keyboard changes.
                if (height != lastHeight) {
                    lastHeight = height;
                    listener.onKeyboardChanged(height, height > 0);
                }
            }
        };
        content.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return layoutListener;
    }

    public static void removeKeyboardListener(Activity activity, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (activity != null && listener != null) {
            activity.getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
