/*
 * Source-only annotation whose int fields code an oil station filter: normal 0, partner 1, all 2.
 */
package com.zaltatro.mobile.business.mine.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface OilStationType {
    int NORMAL = 0;
    int PARTNER = 1;
    int ALL = 2;
}
