/*
 * Registers the webpage path name with SchemeRouter, pairing it with the WebPageScheme class as
 * its handler.
 */
package com.zaltatro.mobile.scheme.misc;

import com.zaltatro.mobile.scheme.base.SchemeConstants;
import com.zaltatro.mobile.scheme.base.SchemeRouter;

public class PageSchemeRegistrar {

    public static void registerSchemes() {
        SchemeRouter.register(SchemeConstants.PAGE_WEBPAGE, WebPageScheme.class);
    }

}
