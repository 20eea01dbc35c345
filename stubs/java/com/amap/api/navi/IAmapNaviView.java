/* Stand-in for the AMap navigation SDK (com.amap.api.navi), whose engine runs only in native code for Android devices: see README "Maps". */
package com.amap.api.navi;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.navi.view.*;

/** The navigation view's interface of the older SDK releases. */
public interface IAmapNaviView {
    View getView();

    int getWidth();

    int getHeight();

    void onCreate(Bundle savedInstanceState);

    void onResume();

    void onPause();

    void onDestroy();

    void onLowMemory();

    void onSaveInstanceState(Bundle outState);

    AMap getMap();

    void setPadding(int left, int top, int right, int bottom);

    int getPaddingTop();

    int getPaddingBottom();

    int getPaddingLeft();

    int getPaddingRight();

    TrafficProgressBar getLazyTrafficProgressBarView();

    void setLazyTrafficProgressBarView(TrafficProgressBar view);

    void setOnMapLoadedListener(AMap.OnMapLoadedListener listener);

    void setOnCameraChangeListener(AMap.OnCameraChangeListener listener);

    void setOnMapTouchListener(AMap.OnMapTouchListener listener);

    void setRouteOverlayVisible(boolean visible);

    void setCarOverlayVisible(boolean visible);

    void setTrafficLightsVisible(boolean visible);

    void setOnMarkerClickListener(AMap.OnMarkerClickListener listener);

    void setOnPolylineClickListener(AMap.OnPolylineClickListener listener);

    void init();

    void layout(boolean changed, int left, int top, int right, int bottom);

    void onConfigurationChanged(Configuration newConfig);

    double getAnchorX();

    double getAnchorY();

    int getLockZoom();

    void setLockZoom(int lockZoom);

    int getLockTilt();

    void setLockTilt(int lockTilt);

    int getNaviMode();

    void setNaviMode(int naviMode);

    boolean isAutoChangeZoom();

    AMapNaviViewOptions getViewOptions();

    void setViewOptions(AMapNaviViewOptions options);

    void displayOverview();

    void openNorthMode();

    void recoverLockMode();

    boolean isTrafficLine();

    void setTrafficLine(boolean trafficLine);

    void setAMapNaviViewListener(AMapNaviViewListener listener);

    boolean isShowRoadEnlarge();

    boolean isOrientationLandscape();

    DriveWayView getLazyDriveWayView();

    void setLazyDriveWayView(DriveWayView view);

    ZoomInIntersectionView getLazyZoomInIntersectionView();

    void setLazyZoomInIntersectionView(ZoomInIntersectionView view);

    TrafficBarView getLazyTrafficBarView();

    void setLazyTrafficBarView(TrafficBarView view);

    DirectionView getLazyDirectionView();

    void setLazyDirectionView(DirectionView view);

    TrafficButtonView getLazyTrafficButtonView();

    void setLazyTrafficButtonView(TrafficButtonView view);

    NextTurnTipView getLazyNextTurnTipView();

    void setLazyNextTurnTipView(NextTurnTipView view);

    void zoomIn();

    void zoomOut();

    void setLazyZoomButtonView(ZoomButtonView view);

    void setLazyOverviewButtonView(OverviewButtonView view);

    boolean isRouteOverviewNow();
}
