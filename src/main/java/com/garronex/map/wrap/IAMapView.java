/*
 * Lets screens handle a base map through one type: they get its View and AMap, set and read
 * padding, read its size, reach navigation controls when the map supports them, and forward host
 * lifecycle events.
 */
package com.garronex.map.wrap;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.navi.IAMapNaviView;

/**
 * 对底部地图的封装
 **/
public interface IAMapView {
    /** 获取地图View */
    View getMapView();

    /** 获取地图 */
    AMap getMap();

    /** 设置地图padding */
    void setMapPadding(int left, int top, int right, int bottom);

    /**
     * Each padding getter is meant to report the side last set through setMapPadding.
     */
    int getMapPaddingLeft();

    int getMapPaddingRight();

    int getMapPaddingTop();

    int getMapPaddingBottom();

    int getWidth();

    int getHeight();

    /**
     * Reaches the navigation controls of a map that has them.
     */
    IAMapNaviView getAMapNaviView();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void onSaveInstanceState(Bundle onSaveInstanceState);

    void onLowMemory();

}
