/*
 * Opens CommunityPersonalActivity for the user named by the userId parameter, or with an empty
 * string when that key is absent.
 */
package com.zaltatro.mobile.scheme.community;

import android.content.Context;

import com.zaltatro.mobile.business.community.activity.CommunityPersonalActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class CommunityPersonalSchemeHandler extends BaseSchemeHandler {
    @Override
    public void handleScheme(Context context, String scheme, Map<String, String> params) {
        String userId = params.containsKey("userId") ? params.get("userId") : "";
        CommunityPersonalActivity.start(context, userId);
    }
}
