/*
 * Opens MainActivity at a page chosen by the request's parameters, recording the source type in
 * app settings first.
 */
package com.zaltatro.mobile.scheme;

import android.content.Context;

import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;
import com.zaltatro.mobile.storage.prefs.AppSettings;

import java.util.Map;

public class PageSchemeHandler extends BaseSchemeHandler {

    @Override
    protected void handleScheme(Context context, String pageName, Map<String, String> params) {
        String lastPageIndex = params.get("pageId");
        String sourceType = params.get("sourceType");
        // This is stored before the launch. If sourceType is absent, null is stored; if pageId is
        // absent, null is passed as the page.
        AppSettings.setSourceType(sourceType);
        MainActivity.start(context, lastPageIndex);
    }
}
