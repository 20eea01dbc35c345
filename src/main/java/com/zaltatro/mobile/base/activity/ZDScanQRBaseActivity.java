/*
 * Capture-activity base that, like ZDBaseActivity, calls IntentUtils.startLinkage when rebuilt
 * from saved state, unless a subclass returns false from shouldRestartApp.
 */
package com.zaltatro.mobile.base.activity;

import android.os.Bundle;

import com.zaltatro.mobile.utils.IntentUtils;

public abstract class ZDScanQRBaseActivity extends AbstractCaptureActivity {
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (shouldRestartApp()) {
            IntentUtils.startLinkage(getApplicationContext());
        }
    }

    protected boolean shouldRestartApp() {
        return true;
    }
}
