/*
 * Handles its scheme by starting DiagnosticAnalysisActivity, ignoring both the scheme string and
 * every parameter in the map.
 */
package com.zaltatro.mobile.scheme.carbutler;

import android.content.Context;

import com.zaltatro.mobile.business.carbutler.activity.DiagnosticAnalysisActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class DiagnosticSchemeHandler extends BaseSchemeHandler {
    @Override
    protected void handleScheme(Context context, String scheme, Map<String, String> params) {
        DiagnosticAnalysisActivity.start(context);
    }
}
