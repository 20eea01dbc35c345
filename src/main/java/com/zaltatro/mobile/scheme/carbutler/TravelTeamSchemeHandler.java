/*
 * Handles the travel_team_list scheme by always opening MotorcadeActivity, the motorcade list
 * screen. The uri and params are ignored.
 */
package com.zaltatro.mobile.scheme.carbutler;

import android.content.Context;

import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;
import com.zaltatro.mobile.ui.activity.MotorcadeActivity;

import java.util.Map;

/**
 * travel_team_list: the user's motorcades (MotorcadeActivity). No parameters are read.
 */
public class TravelTeamSchemeHandler extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String uri, Map<String, String> params) {
        // null means the screen gets no extras.
        openActivity(context, MotorcadeActivity.class, null);
    }
}
