/*
 * Registers the route key "task_center_page" so that looking it up in the given map yields the
 * TaskCenterRouter class.
 */
package com.zaltatro.mobile.bizmarket;

import com.zaltatro.mobile.bizmarket.route.TaskCenterRouter;

import java.util.Map;

public final class Navigator$$Register {

    public final void register(Map map) {
        map.put("task_center_page", TaskCenterRouter.class);
    }
}
