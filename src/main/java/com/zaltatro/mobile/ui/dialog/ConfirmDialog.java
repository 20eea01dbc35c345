/*
 * Sets up the base confirm dialog with confirm and cancel labels and sends each button to its own
 * callback. The constructor installs both buttons with no click handler. setOnActionListener then
 * replaces them with handlers that forward to onConfirm or onCancel. setContent fills in the
 * message, gravity, optional sub text and cancelability in one chained call.
 */
package com.zaltatro.mobile.ui.dialog;

import android.content.Context;
import android.view.View;

import com.zaltatro.mobile.R;

/**
 * Confirm/cancel dialog that reports both buttons, on the app's
 * {@link com.zaltatro.mobile.base.dialog.ConfirmDialog}.
 */
public class ConfirmDialog extends com.zaltatro.mobile.base.dialog.ConfirmDialog {

    public interface DialogActionListener {
        void onConfirm();

        void onCancel();
    }

    public ConfirmDialog(Context context) {
        super(context);
        setOkButton(context.getString(R.string.mushroom_login_confirm), null);
        setCancelButton(context.getString(R.string.mushroom_common_cancel), null);
    }

    /**
     * @param showSubContent whether subContent is shown under the message
     * @param cancelable     whether back or an outside touch may close the dialog
     */
    public ConfirmDialog setContent(String content, int gravity, String subContent, boolean showSubContent,
                                    boolean cancelable) {
        setContentText(content);
        setGravity(gravity);
        // When showSubContent is false, null is passed as the sub text whatever subContent holds.
        setSubContentText(showSubContent ? subContent : null);
        setCancelable(cancelable);
        return this;
    }

    public void setOnActionListener(final DialogActionListener listener) {
        setOkButton(getContext().getString(R.string.mushroom_login_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, both buttons are installed with handlers that do nothing.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setCancelButton(getContext().getString(R.string.mushroom_common_cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
