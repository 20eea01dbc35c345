/*
 * Single-button notice. The constructor sets only the ok label, and setContent sets the text and
 * whether the notice may be closed without pressing it. setConfirmListener swaps in a handler that
 * calls onConfirm when a listener was given.
 */
package com.zaltatro.mobile.ui.dialog;

import android.content.Context;
import android.view.View;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;

/**
 * One-button notice (motorcade dissolved, member removed) on the app's {@link ConfirmDialog}.
 */
public class ConfirmDialog4 extends ConfirmDialog {

    public interface ConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog4(Context context) {
        super(context);
        // Only the ok button is set up here; no cancel button is configured.
        setOkButton(context.getString(R.string.mushroom_login_confirm), null);
    }

    /**
     * @param cancelable whether back or an outside touch may close the notice
     */
    public ConfirmDialog4 setContent(String content, boolean cancelable) {
        setContentText(content);
        setCancelable(cancelable);
        return this;
    }

    public void setConfirmListener(final ConfirmListener listener) {
        setOkButton(getContext().getString(R.string.mushroom_login_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }
}
