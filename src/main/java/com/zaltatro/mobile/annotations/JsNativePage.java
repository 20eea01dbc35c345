/*
 * Source-retained string identifiers for native pages opened from H5. Being constant expressions,
 * the values are inlined wherever used, so changing one requires recompiling its users.
 */
package com.zaltatro.mobile.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * H5 打开的主版页面
 */
@Retention(RetentionPolicy.SOURCE)
public @interface JsNativePage {

    String IDENTITY = "identity";

    String ROAD_CONDITION_INTERACTION = "roadConditionInteraction";

    String REPORT_ROAD_CONDITION = "reportOnTheMap";

    String MY_ORDER_LIST = "orderList";

    String ACTIVE_DEVICE = "activeDevice";

    String SIGN_IN = "userSignin";

    String ADD_OIL = "privilegedRefueling";

    String COMPLETE_INFO = "completeInformation";

    String CHECK_CAR_HEALTH = "checkCarHealth";

    String NAVIGATION = "navigation";

}
