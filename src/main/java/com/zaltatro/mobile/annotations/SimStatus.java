/*
 * Source-retained int codes for SIM verification state. The values are 0, 1, -1 and 2, so numeric
 * ordering does not follow the declared order.
 */
package com.zaltatro.mobile.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface SimStatus {

    /** sim卡未验证 */
    int STATUS_NOT_VERIFIED = 0;

    /** sim卡待验证 */
    int STATUS_VERIFYING = 1;

    /** sim卡验证失败 */
    int STATUS_VERIFY_FAIL = -1;

    /** sim卡验证通过 */
    int STATUS_VERIFY_SUCCESS = 2;

}
