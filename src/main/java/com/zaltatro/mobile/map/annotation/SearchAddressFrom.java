/*
 * Int codes for where an address search was opened from, checked by lint at source level only. The
 * values run from 101 to 105 and are not in declaration order.
 */
package com.zaltatro.mobile.map.annotation;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
@IntDef({
        SearchAddressFrom.NORMAL,
        SearchAddressFrom.COMMON_ADDRESS_HOME,
        SearchAddressFrom.COMMON_ADDRESS_COMPANY,
        SearchAddressFrom.MOTORCADE_MAIN_PAGE,
        SearchAddressFrom.MOTORCADE_MANAGER_PAGE,
})
public @interface SearchAddressFrom {

    int NORMAL = 103;

    int COMMON_ADDRESS_HOME = 101;

    int COMMON_ADDRESS_COMPANY = 102;

    int MOTORCADE_MAIN_PAGE = 104;

    int MOTORCADE_MANAGER_PAGE = 105;
}
