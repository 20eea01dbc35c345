package com.zaltatro.mobile.constants.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * H5原生页面
 */
@Retention(RetentionPolicy.SOURCE)
public @interface JsNativePage
{
    /**
     * 签到
     */
    String SIGN_IN = "userSignin";
    /**
     * 特权加油
     */
    String ADD_OIL = "privilegedRefueling";
    /**
     * 车检
     */
    String CHECK_CAR_HEALTH = "checkCarHealth";
    /**
     * 上报路况
     */
    String REPORT_ROAD_CONDITION = "reportOnTheMap";
    /**
     * 推荐礼包
     */
    String RECOMMEND_GIFTS = "recommendGifts";
    /**
     * 导航
     */
    String NAVIGATION = "navigation";
    /**
     * 认证
     */
    String IDENTITY = "identity";
    /**
     * 完善基本信息
     */
    String COMPLETE_INFO = "completeInformation";
    /**
     * 添加车友
     */
    String ADD_FRIEND = "addFriend";
    /**
     * 创建组队
     */
    String FIRST_CAR_TEAM = "firstCarTeam";
    /**
     * 车队主页
     */
    String USER_CAR_TEAM = "userCarTeam";
    /**
     * 路况互动
     */
    String ROAD_CONDITION_INTERACTION = "roadConditionInteraction";
    /**
     * 激活设备
     */
    String ACTIVE_DEVICE = "activeDevice";
    /**
     * 订单列表
     */
    String MY_ORDER_LIST = "orderList";
}
