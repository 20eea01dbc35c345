package com.zaltatro.mobile.map.navi;

/**
 * <br/>功能简述: 路线规划类型
 */
public enum CalculateRouteType {
    /**
     * Parcelled by ordinal in CalculateRouteEntity, so keep the constant order stable.
     */
    Drive, // 车的路线规划
    Ride, // 骑车的路线规划
    Walk // 走路的路线规划
}
