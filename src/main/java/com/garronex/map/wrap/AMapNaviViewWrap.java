/*
 * Adapts an AMapNaviView to both the SDK's IAMapNaviView and the app's IAMapView, so navigation
 * screens can be handled like any other base map. Most calls go straight to the wrapped view; map
 * padding, configuration changes, low-memory, init and layout are accepted but do nothing. The
 * host must forward its lifecycle calls in order, onCreate first and onDestroy last, since the
 * wrapper adds no state of its own.
 */
package com.garronex.map.wrap;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.IAMapNaviView;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficBarView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.ZoomButtonView;
import com.amap.api.navi.view.ZoomInIntersectionView;

/**
 * AMapNaviView的封装
 */
public class AMapNaviViewWrap implements IAMapNaviView, IAMapView {

    /**
     * The only state; set once and never replaced, so every forwarded call reaches the same view.
     */
    private final AMapNaviView mapView;

    public AMapNaviViewWrap(final AMapNaviView mapView) {
        this.mapView = mapView;
    }

    @Override
    public View getMapView() {
        // The navigation view itself is the View to place in a layout.
        return mapView;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Each lifecycle call goes to the wrapped view unchanged, so the host Activity or Fragment
        // must call these at the matching points of its own lifecycle.
        this.mapView.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        this.mapView.onResume();
    }

    @Override
    public void onPause() {
        this.mapView.onPause();
    }

    @Override
    public void onDestroy() {
        this.mapView.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle onSaveInstanceState) {
        this.mapView.onSaveInstanceState(onSaveInstanceState);
    }

    @Override
    public int getWidth() {
        // Measured size, so this is 0 until the view has been through its first measure pass;
        // height behaves the same way.
        return this.mapView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return this.mapView.getMeasuredHeight();
    }

    @Override
    public AMap getMap() {
        return mapView.getMap();
    }

    /**
     * Padding is not applied to the navigation view; final, so a subclass cannot add it.
     */
    @Override
    public final void setMapPadding(int left, int top, int right, int bottom) {

    }

    @Override
    public final int getMapPaddingLeft() {
        // Matches the ignored setMapPadding: every padding getter reports 0 whatever was set, e.g.
        // setMapPadding(10, 20, 30, 40) still leaves getMapPaddingTop() at 0.
        return 0;
    }

    @Override
    public final int getMapPaddingRight() {
        return 0;
    }

    @Override
    public final int getMapPaddingTop() {
        return 0;
    }

    @Override
    public final int getMapPaddingBottom() {
        return 0;
    }

    @Override
    public IAMapNaviView getAMapNaviView() {
        // Returns this wrapper, so navigation calls made through the IAMapView interface come back
        // through the same forwarding methods.
        return this;
    }

    /**
     * Not forwarded to the wrapped view; configuration changes reach it only by other means.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    /**
     * Final and empty, so low-memory events from the host never reach the wrapped view.
     */
    @Override
    public final void onLowMemory() {

    }

    /**
     * Neither init nor layout is forwarded; both are empty.
     */
    @Override
    public void init() {

    }

    @Override
    public void layout(boolean b, int i, int i1, int i2, int i3) {

    }

    @Override
    public double getAnchorX() {
        // The anchor, lock zoom, lock tilt and navigation mode getters and setters pass values
        // through to the wrapped view unchanged, with no range checks here.
        return mapView.getAnchorX();
    }

    @Override
    public double getAnchorY() {
        return mapView.getAnchorY();
    }

    @Override
    public int getLockZoom() {
        return mapView.getLockZoom();
    }

    @Override
    public void setLockZoom(int lockZoom) {
        mapView.setLockZoom(lockZoom);
    }

    @Override
    public int getLockTilt() {
        return mapView.getLockTilt();
    }

    @Override
    public void setLockTilt(int lockTilt) {
        mapView.setLockTilt(lockTilt);
    }

    @Override
    public int getNaviMode() {
        return mapView.getNaviMode();
    }

    @Override
    public void setNaviMode(int naviMode) {
        mapView.setNaviMode(naviMode);
    }

    @Override
    public boolean isAutoChangeZoom() {
        return mapView.isAutoChangeZoom();
    }

    @Override
    public AMapNaviViewOptions getViewOptions() {
        return mapView.getViewOptions();
    }

    @Override
    public void setViewOptions(AMapNaviViewOptions viewOptions) {
        mapView.setViewOptions(viewOptions);
    }

    @Override
    public void displayOverview() {
        // Overview, north-up and lock recovery change the wrapped view's camera mode directly.
        mapView.displayOverview();
    }

    @Override
    public void openNorthMode() {
        mapView.openNorthMode();
    }

    @Override
    public void recoverLockMode() {
        mapView.recoverLockMode();
    }

    @Override
    public boolean isTrafficLine() {
        return mapView.isTrafficLine();
    }

    @Override
    public void setTrafficLine(boolean isOpen) {
        mapView.setTrafficLine(isOpen);
    }

    @Override
    public void setAMapNaviViewListener(AMapNaviViewListener aMapNaviViewListener) {
        // The listener is handed to the wrapped view, so its events come from that view, not from
        // this wrapper.
        mapView.setAMapNaviViewListener(aMapNaviViewListener);
    }

    @Override
    public boolean isShowRoadEnlarge() {
        return mapView.isShowRoadEnlarge();
    }

    @Override
    public boolean isOrientationLandscape() {
        return mapView.isOrientationLandscape();
    }

    @Override
    public DriveWayView getLazyDriveWayView() {
        // Each lazy sub-view getter and setter links a custom navigation widget to the wrapped
        // view, which then drives that widget.
        return mapView.getLazyDriveWayView();
    }

    @Override
    public void setLazyDriveWayView(DriveWayView lazyDriveWayView) {
        mapView.setLazyDriveWayView(lazyDriveWayView);
    }

    @Override
    public ZoomInIntersectionView getLazyZoomInIntersectionView() {
        return mapView.getLazyZoomInIntersectionView();
    }

    @Override
    public void setLazyZoomInIntersectionView(ZoomInIntersectionView lazyZoomInIntersectionView) {
        mapView.setLazyZoomInIntersectionView(lazyZoomInIntersectionView);
    }

    @Override
    public TrafficBarView getLazyTrafficBarView() {
        return mapView.getLazyTrafficBarView();
    }

    @Override
    public void setLazyTrafficBarView(TrafficBarView lazyTrafficBarView) {
        mapView.setLazyTrafficBarView(lazyTrafficBarView);
    }

    @Override
    public DirectionView getLazyDirectionView() {
        return mapView.getLazyDirectionView();
    }

    @Override
    public void setLazyDirectionView(DirectionView lazyDirectionView) {
        mapView.setLazyDirectionView(lazyDirectionView);
    }

    @Override
    public TrafficButtonView getLazyTrafficButtonView() {
        return mapView.getLazyTrafficButtonView();
    }

    @Override
    public void setLazyTrafficButtonView(TrafficButtonView lazyTrafficButtonView) {
        mapView.setLazyTrafficButtonView(lazyTrafficButtonView);
    }

    @Override
    public NextTurnTipView getLazyNextTurnTipView() {
        return mapView.getLazyNextTurnTipView();
    }

    @Override
    public void setLazyNextTurnTipView(NextTurnTipView lazyNextTurnTipView) {
        mapView.setLazyNextTurnTipView(lazyNextTurnTipView);
    }

    @Override
    public void zoomIn() {
        // Zoom steps are performed by the wrapped view itself.
        mapView.zoomIn();
    }

    @Override
    public void zoomOut() {
        mapView.zoomOut();
    }

    @Override
    public void setLazyZoomButtonView(ZoomButtonView lazyZoomButtonView) {
        mapView.setLazyZoomButtonView(lazyZoomButtonView);
    }

    @Override
    public void setLazyOverviewButtonView(OverviewButtonView lazyOverviewButtonView) {
        mapView.setLazyOverviewButtonView(lazyOverviewButtonView);
    }

    @Override
    public boolean isRouteOverviewNow() {
        // Reports the wrapped view's current state; nothing is cached here.
        return mapView.isRouteOverviewNow();
    }
}
