/*
 * Handles a battery broadcast by reading the level and status extras. Both values are formatted
 * through PrivacyMasker and stored in the shared DeviceInfoCollector.
 */
package com.zaltatro.mobile.c;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.jalnedor.utilslib.PrivacyMasker;
import com.zaltatro.mobile.utils.DeviceInfoCollector;

public class BatteryReceiver implements ReceiverCallback {
    private final static String TAG = "AntiBatteryChangedImpl";

    @Override
    public void onReceive(Context context, Intent intent) {
        int current = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int total = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, 1);

        // The level is divided by 100 as a double, so a level of 57 is stored from 0.57. A missing
        // level extra gives 0, and a missing status gives 1.
        DeviceInfoCollector.getInstance().setBatteryLevel(PrivacyMasker.format(current / 100.00));
        DeviceInfoCollector.getInstance().setBatteryState(PrivacyMasker.format(status));
    }
}
