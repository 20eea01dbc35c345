/*
 * Builds and shows a ConfirmDialog with a title, a message and two labelled buttons wired to the
 * given listeners. There are two overloads, and the Activity overload also sets whether the dialog
 * can be cancelled.
 */
package com.zaltatro.mobile.helper;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.zaltatro.mobile.base.dialog.ConfirmDialog;

public class DialogHelper {

    public static void showDialog(Context context, String title, String message,
                                  String okText, String cancelText,
                                  View.OnClickListener okListener,
                                  View.OnClickListener cancelListener) {
        ConfirmDialog dlg = new ConfirmDialog(context);
        dlg.setTitleText(title);
        dlg.setContentText(message);
        dlg.setOkButton(okText, okListener);
        dlg.setCancelButton(cancelText, cancelListener);
        // Any exception from show is swallowed, so a failed display leaves no dialog and reports
        // no error to the caller.
        try {
            dlg.show();
        } catch (Exception e) {
        }
    }

    public static void showDialog(Activity activity, String title, String message,
                                  String okText, String cancelText,
                                  View.OnClickListener okListener,
                                  View.OnClickListener cancelListener, boolean cancelable) {
        ConfirmDialog dlg = new ConfirmDialog(activity);
        dlg.setTitleText(title);
        dlg.setContentText(message);
        // Only this overload sets cancelable. The Context overload leaves whatever ConfirmDialog
        // uses by default.
        dlg.setCancelable(cancelable);
        dlg.setOkButton(okText, okListener);
        dlg.setCancelButton(cancelText, cancelListener);
        try {
            dlg.show();
        } catch (Exception e) {
        }
    }
}
