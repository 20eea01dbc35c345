package com.zaltatro.mobile.constants.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 车牌认证状态常量注解
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CarLicenseStatus {

    /**
     * 未认证
     */
    int STATUS_CAR_DEFAULT = 0;

    /**
     * 车牌认证失败
     */
    int STATUS_CAR_FAILED = -1;

    /**
     * 车牌认证中
     */
    int STATUS_CAR_ING = 1;

    /**
     * 车牌认证成功
     */
    int STATUS_CAR_SUCCESS = 2;
}
