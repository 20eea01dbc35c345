/*
 * Shows a ProgressDialog whose message and cancelability come from configure, which must run
 * before the dialog is created.
 */
package com.mitador.ui.views;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class LoadingDialogFragment extends DialogFragment {
	private String message;

	public void configure(String message, boolean isCancelable) {
		this.message = message;
		setCancelable(isCancelable);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(message);
		return dialog;
	}

}
