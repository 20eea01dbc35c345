/*
 * Enumerates six int states of a user's car binding, 0 through 5; the numbers do not follow the
 * steps in order, activating being 4 while active is 2, so compare codes for equality rather than
 * by range.
 */
package com.zaltatro.mobile.constants.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface UserCarStatus {

    /**
     * 未绑定
     */
    int STATUS_NOT_BIND = 0;
    /**
     * 绑定未激活
     */
    int STATUS_BIND_NOT_ACTIVE = 1;
    /**
     * 绑定激活
     */
    int STATUS_BIND_AND_ACTIVE = 2;
    /**
     * 绑定后认证失败
     */
    int STATUS_BIND_AND_VERIFY_FAIL = 3;
    /**
     * 绑定激活中
     */
    int STATUS_BIND_AND_ACTIVING = 4;

    /**
     * 已激活未认证
     */
    int STATUS_ACTIVE_NOT_VERIFY = 5;
}
