/*
 * Shows a short or long toast centered on screen, built from the ui_simple_toast layout with the
 * given text in its tv_message view. The four public entry points differ only in where the text
 * comes from and how long it stays. Each one silently skips a null context or empty text, then
 * hands off to showToast. Nothing is kept between calls: every call inflates a fresh view and
 * wraps a new Toast, both made from the application context.
 */
package com.mitador.ui.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mitador.ui.R;
import com.mitador.ui.helper.toast.ToastWrapper;

public class SimpleToast {
    private SimpleToast() {
    }

    public static void show(Context context, CharSequence text) {
        if (null != context && !TextUtils.isEmpty(text)) {
            showToast(context, text, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The resource string is looked up twice, once for the emptiness check and again for display.
     */
    public static void show(Context context, int textResId) {
        if (null != context && !TextUtils.isEmpty(context.getResources().getString(textResId))) {
            showToast(context, context.getResources().getString(textResId), Toast.LENGTH_SHORT);
        }
    }

    public static void showLong(Context context, CharSequence text) {
        if (null != context && !TextUtils.isEmpty(text)) {
            showToast(context, text, Toast.LENGTH_LONG);
        }
    }

    public static void showLong(Context context, int textResId) {
        if (null != context && !TextUtils.isEmpty(context.getResources().getString(textResId))) {
            showToast(context, context.getResources().getString(textResId), Toast.LENGTH_LONG);
        }
    }

    private static void showToast(Context context, CharSequence text, int duration) {
        View view = LayoutInflater.from(context.getApplicationContext())
                .inflate(R.layout.ui_simple_toast, null);
        ((TextView) view.findViewById(R.id.tv_message)).setText(text);
        ToastWrapper toastWrapper = new ToastWrapper(context.getApplicationContext(), new Toast(context.getApplicationContext()));
        toastWrapper.setView(view);
        toastWrapper.setDuration(duration);
        toastWrapper.setGravity(Gravity.CENTER, 0, 0);
        toastWrapper.show();
    }
}
