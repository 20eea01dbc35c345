/*
 * Records an analytics event and then opens SettingActivity, only after BaseSchemeHandler's login
 * and link checks pass. The params are ignored.
 */
package com.zaltatro.mobile.scheme.mine;

import android.content.Context;

import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.business.mine.activity.SettingActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class SettingScheme extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String uri, Map<String, String> params) {

        EventTracker.track("40000012");

        SettingActivity.launch(context);
    }
}
