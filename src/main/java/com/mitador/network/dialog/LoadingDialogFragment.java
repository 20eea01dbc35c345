/*
 * Shows a ProgressDialog inside a DialogFragment whose message and cancel behaviour are set
 * through configure before the fragment is added; onCreateDialog later reads those fields to build
 * the dialog.
 */
package com.mitador.network.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class LoadingDialogFragment extends DialogFragment {

    private CharSequence message;
    private boolean canceledOnTouchOutside;

    /**
     * Must run before the fragment is shown, because the stored fields are read only when the
     * dialog is created.
     */
    public void configure(CharSequence message, boolean cancelable, boolean canceledOnTouchOutside) {
        this.message = message;
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        setCancelable(cancelable);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        return dialog;
    }
}
