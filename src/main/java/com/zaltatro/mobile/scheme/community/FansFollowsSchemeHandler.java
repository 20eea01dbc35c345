/*
 * Opens the fans or follows list for uid, with the list kind chosen by FansFollowType from the
 * numeric type parameter.
 */
package com.zaltatro.mobile.scheme.community;

import android.content.Context;

import com.zaltatro.mobile.business.community.activity.FansFollowsListActivity;
import com.zaltatro.mobile.business.community.constants.FansFollowType;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class FansFollowsSchemeHandler extends BaseSchemeHandler {
    @Override
    public void handleScheme(Context context, String scheme, Map<String, String> params) {
        String uid = params.containsKey("uid") ? params.get("uid") : "";

        // Stays 0 when type is missing or cannot be parsed, so type=abc is handled the same as
        // type=0; a missing uid becomes an empty string.
        int type = 0;
        if (params.containsKey("type")) {
            try {
                type = Integer.valueOf(params.get("type"));
            } catch (Exception e) {
            }
        }
        FansFollowsListActivity.start(context, uid, FansFollowType.getType(type));
    }
}
