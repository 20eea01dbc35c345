/*
 * Int constants naming the route navigation pages, checked by lint at source level only.
 * UNKNOWN_PAGE means no known page.
 */
package com.zaltatro.mobile.map.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({RouteNaviPage.CALCULATE_ROUTE_PAGE, RouteNaviPage.MOTORCADE_PAGE,RouteNaviPage.UNKNOWN_PAGE})
public @interface RouteNaviPage {

    int UNKNOWN_PAGE = -1;

    int CALCULATE_ROUTE_PAGE = 0;

    int MOTORCADE_PAGE = 1;
}
