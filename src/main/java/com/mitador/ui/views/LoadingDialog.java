/*
 * Adds show as another name for showCancelable, passing the context, message and cancelable flag
 * unchanged.
 */
package com.mitador.ui.views;

import android.content.Context;

/**
 * 加载进度框: the loading dialog manager under the name the pages use.
 */
public class LoadingDialog extends LoadingDialogManager {

	public void show(Context context, String message, boolean isCancelable) {
		showCancelable(context, message, isCancelable);
	}
}
