package com.zaltatro.mobile.carlife.model

/**
 * Separate from CarCenterBottomMenuItem's Int type codes, which cover only four of these features.
 */
enum class BizType{
    TYPE_CAR_LOCATION,    // 爱车定位
    TYPE_SEND_LOCATION_TO_CAR,  // 定位到雷达
    TYPE_PAGE_ELECTRONIC_FENCE, // 电子围栏
    TYPE_CAR_TEAM,    // 车队功能
    TYPE_DRIVE_TRAIL, //行车轨迹功能
    TYPE_VIDEO_MANAGER,//录像管理
    TYPE_PARKING_MONITOR,  // 停车检测
    TYPE_LIVE_PLAY // 直播
}
