/*
 * Source-only annotation holding int machine-type codes: cheap 0, deluxe 1.
 */
package com.zaltatro.mobile.constants.enums;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface MachineType {
    int TYPE_CHEAP = 0;
    int TYPE_DELUXE = 1;
}
