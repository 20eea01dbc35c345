/*
 * Each instance owns one LoadingDialogManager, so request and cancel on the same controller act on
 * the same dialog.
 */
package com.zaltatro.mobile.utils;

import android.app.Activity;

import com.mitador.ui.views.LoadingDialogManager;

/**
 * The loading dialog of one page's request: request shows it with a message, cancel hides it.
 */
public class RequestController {

    private final LoadingDialogManager dialog = new LoadingDialogManager();

    /**
     * Does nothing for a finishing activity.
     */
    public void request(Activity activity, String message) {
        // Showing a dialog on an activity that is finishing could fail when its window is gone,
        // hence this check.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog.show(activity, message);
    }

    public void cancel() {
        dialog.dismiss();
    }
}
