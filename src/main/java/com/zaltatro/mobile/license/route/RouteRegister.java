/*
 * Binds each of the three PageNames routes to its handler class through SchemeRouter.register: the
 * verify page to DriverVerifyHandler, the edit page to LicenseEditHandler and the state page to
 * StateHandler.
 */
package com.zaltatro.mobile.license.route;

import com.zaltatro.mobile.scheme.base.SchemeRouter;

/**
 * 路由注册类
 */
public class RouteRegister {
    
    /**
     * 注册路由
     */
    public static void registerRoutes() {
        SchemeRouter.register(PageNames.VERIFY_PAGE, DriverVerifyHandler.class);
        SchemeRouter.register(PageNames.EDIT_PAGE, LicenseEditHandler.class);
        SchemeRouter.register(PageNames.STATE_PAGE, StateHandler.class);
    }
}
