/* Stand-in for the AMap navigation SDK (com.amap.api.navi), whose engine runs only in native code for Android devices: see README "Maps". */
package com.amap.api.navi;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficBarView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.ZoomButtonView;
import com.amap.api.navi.view.ZoomInIntersectionView;

/** The navigation map: a plain map view that keeps the navigation display settings and tells its listener of them. */
public class AMapNaviView extends MapView {
    public static final int CAR_UP_MODE = 0;
    public static final int NORTH_UP_MODE = 1;

    private AMapNaviViewListener listener;
    private AMapNaviViewOptions viewOptions = new AMapNaviViewOptions();
    private int lockZoom = 18, lockTilt = 35, naviMode = CAR_UP_MODE;
    private boolean trafficLine = true, overview, routeOverlayVisible = true, carOverlayVisible = true, trafficLightsVisible = true, viewLoaded;
    private DriveWayView driveWayView;
    private ZoomInIntersectionView zoomInIntersectionView;
    private TrafficBarView trafficBarView;
    private DirectionView directionView;
    private TrafficButtonView trafficButtonView;
    private NextTurnTipView nextTurnTipView;
    private ZoomButtonView zoomButtonView;
    private OverviewButtonView overviewButtonView;

    public AMapNaviView(Context context) {
        super(context);
    }

    public AMapNaviView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (!viewLoaded && right > left && bottom > top) {
            viewLoaded = true;
            post(() -> {
                if (listener != null) listener.onNaviViewLoaded();
            });
        }
    }

    public void setAMapNaviViewListener(AMapNaviViewListener listener) { this.listener = listener; }
    public AMapNaviViewOptions getViewOptions() { return viewOptions; }
    public void setViewOptions(AMapNaviViewOptions options) { if (options != null) viewOptions = options; }
    public double getAnchorX() { return viewOptions.getPointToCenterX(); }
    public double getAnchorY() { return viewOptions.getPointToCenterY(); }
    public int getLockZoom() { return lockZoom; }
    public void setLockZoom(int zoom) { lockZoom = zoom; }
    public int getLockTilt() { return lockTilt; }
    public void setLockTilt(int tilt) { lockTilt = tilt; }
    public int getNaviMode() { return naviMode; }
    public boolean isAutoChangeZoom() { return viewOptions.isAutoChangeZoom(); }
    public boolean isTrafficLine() { return trafficLine; }
    public void setTrafficLine(boolean trafficLine) { this.trafficLine = trafficLine; getMap().setTrafficEnabled(trafficLine); }
    /**
     * Always false: this view never shows an enlarged junction, unlike the SDK's view, which shows
     * one at junctions while navigating.
     */
    public boolean isShowRoadEnlarge() { return false; }
    public boolean isRouteOverviewNow() { return overview; }
    public boolean isOrientationLandscape() { return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE; }
    /**
     * These three only record the setting; this view draws no route, car or traffic lights, while
     * the SDK's view shows or hides those overlays.
     */
    public void setRouteOverlayVisible(boolean visible) { routeOverlayVisible = visible; }
    public void setCarOverlayVisible(boolean visible) { carOverlayVisible = visible; }
    public void setTrafficLightsVisible(boolean visible) { trafficLightsVisible = visible; }

    public void setNaviMode(int mode) {
        naviMode = mode;
        if (listener != null) listener.onNaviMapMode(mode);
    }

    public void openNorthMode() {
        setNaviMode(NORTH_UP_MODE);
    }

    /** Shows the whole route: the map is no longer locked on the car. */
    public void displayOverview() {
        // The camera stays where it is, unlike the SDK, which moves the map to show the whole
        // route.
        overview = true;
        if (listener != null) listener.onLockMap(false);
    }

    /** Locks the map on the car again. */
    public void recoverLockMode() {
        // Only the lock zoom is applied, and the lock tilt is never used; the SDK also tilts the
        // map and follows the car.
        overview = false;
        getMap().moveCamera(CameraUpdateFactory.zoomTo(lockZoom));
        if (listener != null) listener.onLockMap(true);
    }

    public void zoomIn() { getMap().moveCamera(CameraUpdateFactory.zoomIn()); }
    public void zoomOut() { getMap().moveCamera(CameraUpdateFactory.zoomOut()); }

    public void setOnMapLoadedListener(AMap.OnMapLoadedListener l) { getMap().setOnMapLoadedListener(l); }
    public void setOnCameraChangeListener(AMap.OnCameraChangeListener l) { getMap().setOnCameraChangeListener(l); }
    public void setOnMapTouchListener(AMap.OnMapTouchListener l) { getMap().setOnMapTouchListener(l); }
    public void setOnMarkerClickListener(AMap.OnMarkerClickListener l) { getMap().setOnMarkerClickListener(l); }
    public void setOnPolylineClickListener(AMap.OnPolylineClickListener l) { getMap().setOnPolylineClickListener(l); }

    /**
     * These views are only stored and handed back, and nothing feeds them navigation data, unlike
     * the SDK's view, which updates them as the car moves.
     */
    public DriveWayView getLazyDriveWayView() { return driveWayView; }
    public void setLazyDriveWayView(DriveWayView v) { driveWayView = v; }
    public ZoomInIntersectionView getLazyZoomInIntersectionView() { return zoomInIntersectionView; }
    public void setLazyZoomInIntersectionView(ZoomInIntersectionView v) { zoomInIntersectionView = v; }
    public TrafficBarView getLazyTrafficBarView() { return trafficBarView; }
    public void setLazyTrafficBarView(TrafficBarView v) { trafficBarView = v; }
    public DirectionView getLazyDirectionView() { return directionView; }
    public void setLazyDirectionView(DirectionView v) { directionView = v; }
    public TrafficButtonView getLazyTrafficButtonView() { return trafficButtonView; }
    public void setLazyTrafficButtonView(TrafficButtonView v) { trafficButtonView = v; }
    public NextTurnTipView getLazyNextTurnTipView() { return nextTurnTipView; }
    public void setLazyNextTurnTipView(NextTurnTipView v) { nextTurnTipView = v; }
    public void setLazyZoomButtonView(ZoomButtonView v) { zoomButtonView = v; }
    public void setLazyOverviewButtonView(OverviewButtonView v) { overviewButtonView = v; }
}
