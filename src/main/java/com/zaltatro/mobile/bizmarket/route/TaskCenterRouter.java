/*
 * Handles a scheme by opening the /market/taskcenter route through ARouter with clear-top and
 * single-top activity flags; the incoming path and query are not passed on.
 */
package com.zaltatro.mobile.bizmarket.route;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zaltatro.mobile.scheme.base.SchemeHandler;

import java.util.Map;

public class TaskCenterRouter implements SchemeHandler {
    @Override // com.zaltatro.mobile.scheme.base.SchemeHandler
    public void handle(Context context, String path, Map<String, String> query) {
        // 603979776 = FLAG_ACTIVITY_SINGLE_TOP | FLAG_ACTIVITY_CLEAR_TOP
        ARouter.getInstance().build("/market/taskcenter").withFlags(603979776).navigation();
    }
}
