/*
 * Sets up the base confirm dialog with confirm and cancel labels, but reports only confirm.
 * setOnConfirmListener replaces just the ok handler, so cancel keeps the null handler the
 * constructor installed. setContent sets the message, gravity and optional sub text and returns
 * this for chaining. Cancelability is left as the base dialog has it.
 */
package com.zaltatro.mobile.ui.dialog;

import android.content.Context;
import android.view.View;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;

/**
 * Confirm/cancel dialog of the motorcade screens, on the app's {@link ConfirmDialog}: the message,
 * its gravity and an optional second text; only confirm reaches the listener.
 */
public class ConfirmDialog2 extends ConfirmDialog {

    public interface OnConfirmListener {
        void onConfirm();
    }

    public ConfirmDialog2(Context context) {
        super(context);
        setOkButton(context.getString(R.string.mushroom_login_confirm), null);
        setCancelButton(context.getString(R.string.mushroom_common_cancel), null);
    }

    /**
     * @param showSubContent whether subContent is shown under the message
     */
    public ConfirmDialog2 setContent(String content, int gravity, String subContent, boolean showSubContent) {
        setContentText(content);
        setGravity(gravity);
        // When showSubContent is false, null goes in as the sub text whatever subContent holds.
        setSubContentText(showSubContent ? subContent : null);
        return this;
    }

    public void setOnConfirmListener(final OnConfirmListener listener) {
        setOkButton(getContext().getString(R.string.mushroom_login_confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener, confirm does nothing beyond what the base dialog does.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
    }
}
