/*
 * Shows short toasts from any thread through one stored application Context. show checks for init
 * and non-empty text on the calling thread, then posts to the UI thread, where the previous toast
 * is cancelled before the new one is made. The resource and alias methods all lead into
 * show(CharSequence).
 */
package com.common.toast;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.jalnedor.utilslib.UiThreadUtils;

/**
 * 全局短提示。应用启动时 {@link #init(Context)} 一次，之后在任意线程调用；
 * 新提示替换正在显示的提示，空文本不提示。
 */
public class ToastUtils {

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * Read and written only inside the runnable given to runOnUiThread, so cancelling and
     * replacing it happens in one place.
     */
    private static Toast current;

    /**
     * Falls back to the given context when getApplicationContext returns null; calling init again
     * replaces the stored context.
     */
    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void show(final CharSequence text) {
        // Calls made before init, and null or empty text, are dropped without any toast.
        if (appContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        UiThreadUtils.runOnUiThread(() -> {
            if (current != null) {
                current.cancel();
            }
            current = Toast.makeText(appContext, text, Toast.LENGTH_SHORT);
            current.show();
        });
    }

    public static void show(int resId) {
        if (appContext != null) {
            show(appContext.getString(resId));
        }
    }

    public static void showToast(CharSequence text) {
        show(text);
    }

    public static void showShort(CharSequence text) {
        show(text);
    }

    public static void showMessage(CharSequence text) {
        show(text);
    }

    public static void showRes(int resId) {
        show(resId);
    }

    public static void showMessageRes(int resId) {
        show(resId);
    }
}
