/*
 * Opens DriveTrailFragmentActivity for the drive trail playback scheme; the scheme name and
 * parameters are not read.
 */
package com.zaltatro.mobile.carlife.schemehandler;

import android.content.Context;

import com.zaltatro.mobile.carlife.activity.DriveTrailFragmentActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

/**
 * <p>轨迹回放</p>
 */

public class DriveTrailHandler extends BaseSchemeHandler{
    @Override
    protected void handleScheme(Context context, String scheme, Map<String, String> parameters) {
        DriveTrailFragmentActivity.start(context);
    }
}
