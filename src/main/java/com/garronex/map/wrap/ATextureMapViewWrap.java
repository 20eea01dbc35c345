/*
 * Adapts a TextureMapView to IAMapView, forwarding every call unchanged so it can be used wherever
 * a plain MapView wrapper is.
 */
package com.garronex.map.wrap;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;
import com.amap.api.navi.IAMapNaviView;

/**
 * IAMapView backed by a TextureMapView. Every call is forwarded unchanged; the map padding is the
 * view's padding. It has no navigation view.
 */
public class ATextureMapViewWrap implements IAMapView {

    private final TextureMapView mapView;

    public ATextureMapViewWrap(TextureMapView mapView) {
        this.mapView = mapView;
    }

    @Override
    public View getMapView() {
        return mapView;
    }

    @Override
    public AMap getMap() {
        return mapView.getMap();
    }

    @Override
    public void setMapPadding(int left, int top, int right, int bottom) {
        // Padding set here is the view's own padding, which the four padding getters return.
        mapView.setPadding(left, top, right, bottom);
    }

    @Override
    public int getMapPaddingLeft() {
        return mapView.getPaddingLeft();
    }

    @Override
    public int getMapPaddingRight() {
        return mapView.getPaddingRight();
    }

    @Override
    public int getMapPaddingTop() {
        return mapView.getPaddingTop();
    }

    @Override
    public int getMapPaddingBottom() {
        return mapView.getPaddingBottom();
    }

    @Override
    public int getWidth() {
        // Reports the laid-out view size, which is 0 until the view has been measured and laid
        // out.
        return mapView.getWidth();
    }

    @Override
    public int getHeight() {
        return mapView.getHeight();
    }

    @Override
    public IAMapNaviView getAMapNaviView() {
        // There is never a navigation view here; callers must handle the null.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Lifecycle calls map one to one onto the TextureMapView and must be forwarded by the host
        // in lifecycle order, beginning with onCreate.
        mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        mapView.onLowMemory();
    }
}
