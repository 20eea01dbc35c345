/*
 * Opens ParkingMonitorFragmentActivity for the parking monitor list scheme, ignoring the command
 * and parameters; the explicit public no-argument constructor lets the handler be created without
 * arguments.
 */
package com.zaltatro.mobile.carlife.schemehandler;

import android.content.Context;

import com.zaltatro.mobile.carlife.activity.ParkingMonitorFragmentActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

/**
 * <p>跳转到停车监控列表</p>
 */

public class ParkingMonitorHandler extends BaseSchemeHandler {

    public ParkingMonitorHandler() {}

    @Override
    public void handleScheme(Context context, String command, Map<String, String> parameters) {
        ParkingMonitorFragmentActivity.start(context);
    }
}
