/*
 * Opens VipServicesActivity with the page, vipType and skuId parameters once the base login and
 * link checks pass.
 */
package com.zaltatro.mobile.scheme.vip;

import android.content.Context;

import com.zaltatro.mobile.business.vipcenter.activity.VipServicesActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class VipServicesScheme extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String uri, Map<String, String> params) {
        String page = "";
        String vipType = "";
        String skuId = "";
        // The empty strings apply only when params is null. A non-null map that lacks a key yields
        // null for that argument.
        if (params != null) {
            page = params.get("page");
            vipType = params.get("vipType");
            skuId = params.get("skuId");
        }
        VipServicesActivity.start(context, page, vipType, skuId);
    }
}
