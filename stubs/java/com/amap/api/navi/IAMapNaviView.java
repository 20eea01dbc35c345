/* Stand-in for the AMap navigation SDK (com.amap.api.navi), whose engine runs only in native code for Android devices: see README "Maps". */
package com.amap.api.navi;

import android.content.res.Configuration;

import com.amap.api.navi.view.*;

/** The navigation view's interface of the newer SDK releases. */
public interface IAMapNaviView {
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
