/*
 * Four public counters for a route — lights, tolls, jams and cameras — accessed directly, with no
 * methods.
 */
package com.zaltatro.mobile.map.navi;

public class NaviCounts {
        /**
         * 红绿灯
         */
        public int lightCount;

    /**
     * 高速费
     */
    public int tollCount;

    /**
     * 拥堵段
     */
    public int jamCount;

    /**
     * 摄像头
     */
    public int cameraCount;
}
