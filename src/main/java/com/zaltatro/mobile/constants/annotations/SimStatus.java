/*
 * SIM verification codes: 0 unverified, 1 verifying, 2 success, -1 failure, the only negative
 * value.
 */
package com.zaltatro.mobile.constants.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SimStatus {
    int STATUS_NOT_VERIFIED = 0;
    int STATUS_VERIFYING = 1;
    int STATUS_VERIFY_FAIL = -1;
    int STATUS_VERIFY_SUCCESS = 2;
}
