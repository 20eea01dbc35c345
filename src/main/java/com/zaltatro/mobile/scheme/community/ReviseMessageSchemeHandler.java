/*
 * Handles its scheme by starting ReviseMessageActivity, reading neither the scheme string nor any
 * parameter.
 */
package com.zaltatro.mobile.scheme.community;

import android.content.Context;

import com.zaltatro.mobile.business.community.activity.ReviseMessageActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class ReviseMessageSchemeHandler extends BaseSchemeHandler {
    @Override
    protected void handleScheme(Context context, String scheme, Map<String, String> params) {
        ReviseMessageActivity.start(context);
    }
}
