/*
 * Thin holder around one Toast: every setter passes straight to it, so all settings must be made
 * before show.
 */
package com.mitador.ui.helper.toast;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

/**
 * Wraps a Toast: the settings are passed on to it and {@link #show()} shows it.
 */
public class ToastWrapper {

    private final Context context;
    private final Toast toast;

    public ToastWrapper(Context context, Toast toast) {
        this.context = context;
        this.toast = toast;
    }

    public void setView(View view) {
        toast.setView(view);
    }

    public void setDuration(int duration) {
        toast.setDuration(duration);
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        toast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        // Nothing here cancels the toast, so it stays for its set duration.
        toast.show();
    }
}
