package com.zaltatro.mobile.ui.dialog;

import android.content.Context;
import android.view.View;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;

/**
 * Title, message and two buttons (the dash-cam media screens' notices), on the app's
 * {@link ConfirmDialog}; either button closes it before its listener runs.
 */
public class ConfirmDialog3 extends ConfirmDialog {

    public ConfirmDialog3(Context context) {
        super(context);
        setOkButton(context.getString(R.string.mushroom_login_confirm), null);
        setCancelButton(context.getString(R.string.mushroom_common_cancel), null);
    }

    public void setMessageText(String message) {
        setContentText(message);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        setCancelButton(text, listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        setOkButton(text, listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        setCancelButton(getContext().getString(R.string.mushroom_common_cancel), listener);
    }

    public void setPositiveListener(View.OnClickListener listener) {
        setOkButton(getContext().getString(R.string.mushroom_login_confirm), listener);
    }
}
