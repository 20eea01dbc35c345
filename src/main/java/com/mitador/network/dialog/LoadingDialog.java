package com.mitador.network.dialog;

/**
 * The progress dialog manager under the name the pages use.
 */
public class LoadingDialog extends ProgressDialogManager {
}
