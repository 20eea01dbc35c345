/*
 * Maps a distance to the smallest of three fixed thresholds that exceeds it, through fromDistance.
 */
package com.zaltatro.mobile.enums;

/**
 * 这个枚举是为了定义某些动态变化的变量。
 * 比如：高德地图拖动屏幕的最大距离
 */
public enum AMapRegion {

    M500(500f),

    M1_000(1_000f),

    Others(2.1474836E9f);

    private float distance;

    AMapRegion(float meters) {

        distance = meters;
    }

    public float getDistance() {
        return distance;
    }

    /**
     * 根据距离返回不同的枚举值。
     *
     * @param distance 某段距离
     * @return 比该距离大一级的枚举值
     */
    public static AMapRegion fromDistance(float distance) {

        // Below 500 gives M500, 500 up to below 1000 gives M1_000, and 1000 or more, or NaN, gives
        // Others; for example, 750 returns M1_000.
        if (M500.getDistance() > distance) return M500;

        if (M1_000.getDistance() > distance && M500.getDistance() <= distance) return M1_000;

        return Others;

    }

}
