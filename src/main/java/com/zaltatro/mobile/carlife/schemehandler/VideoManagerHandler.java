/*
 * Opens VideoManagerFragmentActivity for the video management scheme; the scheme name and
 * parameters are not read.
 */
package com.zaltatro.mobile.carlife.schemehandler;

import android.content.Context;

import com.zaltatro.mobile.carlife.activity.VideoManagerFragmentActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

/**
 * <p>视频管理</p>
 */

public class VideoManagerHandler extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String scheme, Map<String, String> parameters) {
        VideoManagerFragmentActivity.start(context);
    }
}
