package com.garronex.map.util;

/**
 * 地图层级覆盖关系,表示不同的图层在地图上的顺序
 **/
public class MapZIndexConstant {

    /** 司机图片 */
    public static final int ZINDEX_DRIVER_MARKER = 10;
    /**定位图层*/
    public static final int ZINDEX_MY_LOCATION_MARKER = 11;
    /** 我的位置的infoWindow */
    public static final int ZINDEX_MY_LOCATION_INFO_WINDOW = 12;
    /** 起终点的图钉 */
    public static final int ZINDEX_START_END_MARKER = 13;
    /** 置顶的Marker */
    public static final int ZINDEX_TOP_MARKER = 14;

}
