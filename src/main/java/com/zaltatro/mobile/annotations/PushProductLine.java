/*
 * Source-retained string names for push message product lines; each value equals its constant's
 * name.
 */
package com.zaltatro.mobile.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 消息产品线
 */
@Retention(RetentionPolicy.SOURCE)
public @interface PushProductLine {

    String CAR_LOCATION = "CAR_LOCATION";

    String CAR_MONITOR = "CAR_MONITOR";

}
