/*
 * Opens WashCarTicketActivity with the vipType query parameter once the base login and link checks
 * pass.
 */
package com.zaltatro.mobile.scheme.mine;

import android.content.Context;

import com.zaltatro.mobile.business.mine.activity.WashCarTicketActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

/**
 * 描述：洗车券页面
 */
public class WashCarTicketScheme extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String uri, Map<String, String> params) {

        // A missing vipType becomes an empty string, while a key that is present with a null value
        // passes null.
        String vipType = params.containsKey("vipType") ? params.get("vipType") : "";

        WashCarTicketActivity.start(context, vipType);
    }

}
