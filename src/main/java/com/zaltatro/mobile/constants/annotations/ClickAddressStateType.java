/*
 * Defines two string states, close and share; with SOURCE retention the annotation is not kept at
 * runtime.
 */
package com.zaltatro.mobile.constants.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 点击地址的状态类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ClickAddressStateType
{
    String CLOSE = "close";
    String SHARE = "share";
}
