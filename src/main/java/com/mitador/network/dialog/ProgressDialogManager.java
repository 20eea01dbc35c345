/*
 * Keeps at most one loading dialog fragment on screen: show dismisses any earlier one, then adds a
 * new LoadingDialogFragment through a transaction that tolerates state loss, and dismiss removes
 * it. The FragmentManager and the current fragment are held between calls, so show and dismiss
 * must run on the same instance.
 */
package com.mitador.network.dialog;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mitador.log.simplelog.SimpleLog;

/**
 * Progress Dialog Manager
 */
public class ProgressDialogManager {

    private static final String TAG = "ProgressDialog";
    private static final String LOADING_DIALOG_TAG = "loading_dialog_tag";

    /**
     * Taken from the last FragmentActivity passed to show; a later call with any other context
     * reuses it.
     */
    private FragmentManager fragmentManager;
    private LoadingDialogFragment dialog;

    public void show(Context context, CharSequence message) {
        // Defaults to cancelable true, and through the next overload to canceledOutside false.
        show(context, message, true);
    }

    public void show(Context context, CharSequence message, boolean cancelable) {
        show(context, message, cancelable, false);
    }

    public void show(Context context, CharSequence message, boolean cancelable, boolean canceledOutside) {
        if (context != null && context instanceof FragmentActivity) {
            fragmentManager = ((FragmentActivity) context).getSupportFragmentManager();
        }
        if (fragmentManager == null) {
            return;
        }
        // A fragment kept from an earlier call is dismissed before it is replaced.
        if (dialog != null) {
            try {
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                SimpleLog.error(TAG, "dialog 取消异常, Exception is " + e.getMessage(), new Object[0]);
            }
        }
        dialog = new LoadingDialogFragment();
        dialog.configure(message, cancelable, canceledOutside);
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(dialog, LOADING_DIALOG_TAG);
            // Allowing state loss lets the dialog be added even after the activity has saved its
            // state, instead of throwing.
            transaction.commitAllowingStateLoss();
        } catch (IllegalStateException e) {
            SimpleLog.error(TAG, e.getMessage(), new Object[0]);
            // Both fields are reset, so a following show needs a FragmentActivity context again to
            // obtain a manager.
            fragmentManager = null;
            dialog = null;
        }
    }

    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismissAllowingStateLoss();
            } catch (Exception e) {
                SimpleLog.error(TAG, "dialog 取消异常, Exception is " + e.getMessage(), new Object[0]);
            } finally {
                // Cleared even when dismissal throws, so a second dismiss does nothing.
                dialog = null;
                fragmentManager = null;
            }
        }
    }
}
