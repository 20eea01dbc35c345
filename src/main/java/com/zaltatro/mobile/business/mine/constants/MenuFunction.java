/*
 * Source-only annotation whose int fields are menu function codes, spaced in tens from 20 to 80.
 */
package com.zaltatro.mobile.business.mine.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MenuFunction {
    int FUNC_CHECK = 20;
    int FUNC_OIL_CHARGE = 30;
    int FUNC_KEEP_GOOD = 40;
    int FUNC_BILL = 50;
    int FUNC_DISCOUNT_WASH_CAR = 70;
    int FUNC_CAR_SERVICE = 80;
}
