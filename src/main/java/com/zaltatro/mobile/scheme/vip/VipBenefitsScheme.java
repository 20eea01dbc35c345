/*
 * Opens VipBenefitsActivity with the page and vipType parameters once the base login and link
 * checks pass.
 */
package com.zaltatro.mobile.scheme.vip;

import android.content.Context;

import com.zaltatro.mobile.business.mine.activity.VipBenefitsActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class VipBenefitsScheme extends BaseSchemeHandler {
    @Override
    protected void handleScheme(Context context, String uri, Map<String, String> params) {
        // Absent keys default to empty strings, while a key mapped to null still passes null.
        String page = params.containsKey("page") ? params.get("page") : "";
        String vipType = params.containsKey("vipType") ? params.get("vipType") : "";
        VipBenefitsActivity.start(context, page, vipType);
    }
}
