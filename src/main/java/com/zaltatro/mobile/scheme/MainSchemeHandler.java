/*
 * Implements SchemeHandler directly and answers every request by starting MainActivity, ignoring
 * the page name and all parameters.
 */
package com.zaltatro.mobile.scheme;

import android.content.Context;

import com.zaltatro.mobile.business.MainActivity;
import com.zaltatro.mobile.scheme.base.SchemeHandler;

import java.util.Map;

public class MainSchemeHandler implements SchemeHandler {
    @Override
    public void handle(Context context, String pageName, Map<String, String> params) {
        MainActivity.start(context);
    }

}
