/*
 * Subclass of SchemeRouter that adds only a static init method, which does no work.
 */
package com.zaltatro.mobile.scheme;

import com.zaltatro.mobile.scheme.base.SchemeRouter;

public class SchemeHost extends SchemeRouter {

    public static void init() {
    }

}
