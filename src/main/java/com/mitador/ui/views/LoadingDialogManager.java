/*
 * Shows and hides one loading dialog at a time for a FragmentActivity. Each show dismisses any
 * fragment still held, then adds a new LoadingDialogFragment under a tag. dismiss drops the held
 * fragment and the fragment manager.
 */
package com.mitador.ui.views;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * 加载进度框
 */

public class LoadingDialogManager {

	private FragmentManager fragmentManager;
	private LoadingDialogFragment dialogFragment;
	public static final String LOADING_DIALOG_TAG = "loading_dialog_tag";

	public LoadingDialogManager() {
	}

	public void show(Context context, String message) {
		showWithTagAndCancelable(context, message, LOADING_DIALOG_TAG, true);
	}

	public void showCancelable(Context context, String message,
                               boolean isCancelable) {
		showWithTagAndCancelable(context, message, LOADING_DIALOG_TAG, isCancelable);
	}

	private void showWithTag(Context context, String message, String tag) {
		showWithTagAndCancelable(context, message, tag, true);
	}

	public void showWithTagAndCancelable(Context context, String message,
			String tag, boolean isCancelable) {
		// When the context is not a FragmentActivity, a manager kept from an earlier call is
		// reused; with none, nothing is shown.
		if (context != null && context instanceof FragmentActivity)
			fragmentManager = ((FragmentActivity) context)
					.getSupportFragmentManager();
		if (fragmentManager == null) {
			return;
		}
		// A fragment kept from an earlier call is dismissed before it is replaced.
		if (dialogFragment != null) {
			try {
				dialogFragment.dismissAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		dialogFragment = new LoadingDialogFragment();
		dialogFragment.configure(message, isCancelable);
		// If the commit throws IllegalStateException, both references are cleared so the next show
		// starts fresh.
		try {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.add(dialogFragment, tag);
			transaction.commitAllowingStateLoss();
		} catch (IllegalStateException e) {
			fragmentManager = null;
			dialogFragment = null;
		}
	}

	public void dismiss() {

		if (dialogFragment != null) {

			try {
				dialogFragment.dismissAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Cleared even when dismissing throws, so a later dismiss does nothing.
				dialogFragment = null;
				fragmentManager = null;
			}
		}
	}
}
