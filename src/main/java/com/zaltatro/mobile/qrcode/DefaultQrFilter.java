/*
 * Fallback scan handler that shows the raw scanned text in a long toast.
 */
package com.zaltatro.mobile.qrcode;

import android.content.Context;

import com.mitador.ui.helper.SimpleToast;
import com.zaltatro.mobile.base.dialog.ConfirmDialog;

public class DefaultQrFilter implements QrResultFilter {
    private ConfirmDialog baseHelper;

    @Override
    public void handleResult(Context context, String data) {
        showQrResult(context, data);
    }

    private void showQrResult(Context context, String data) {
        SimpleToast.showLong(context.getApplicationContext(), data);
    }

    /**
     * Accepting every string makes this a catch-all, so it has to stay last in the manager's
     * first-match list.
     */
    @Override
    public boolean canHandle(String data) {
        return true;
    }
}
