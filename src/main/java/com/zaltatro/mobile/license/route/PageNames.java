/*
 * Route names that RouteRegister binds to handler classes; each string is the key passed to
 * SchemeRouter.register.
 */
package com.zaltatro.mobile.license.route;

/**
 * 路由页面名称，由RouteRegister统一注册
 */
public interface PageNames {
    String VERIFY_PAGE = "license_verify_page";

    String EDIT_PAGE = "license_edit_page";

    String STATE_PAGE = "state_activity";
}
