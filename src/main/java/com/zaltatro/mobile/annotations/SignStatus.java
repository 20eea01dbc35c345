package com.zaltatro.mobile.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 签到的状态
 */
@Retention(RetentionPolicy.SOURCE)
public @interface SignStatus {

    /**
     * 待签到
     */
    int STATUS_WAIT_SIGN = 0;

    /**
     * 漏签
     */
    int STATUS_MISS_SIGN = 2;

    /**
     * 已签到
     */
    int STATUS_COMPLETED = 1;

}
