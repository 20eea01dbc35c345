/* Stand-in for the AMap navigation SDK (com.amap.api.navi), whose engine runs only in native code for Android devices: see README "Maps". */
package com.amap.api.navi;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.amap.api.navi.model.RouteOverlayOptions;

public class AMapNaviViewOptions {
    /**
     * Apart from the zoom and point-to-centre values that the view reads back, these settings are
     * only stored and change nothing on screen, unlike in the SDK.
     */
    private boolean layoutVisible = true, autoLockCar = true, autoChangeZoom = true, screenAlwaysBright, sensorEnable,
            trafficBarEnabled, modeCrossDisplay, realCrossDisplay, afterRouteAutoGray;
    private int tilt, leaderLine;
    private double pointToCenterX = 0.5, pointToCenterY = 0.5;
    private String customMapStylePath;
    private RouteOverlayOptions routeOverlayOptions;
    private Rect crossPortrait, crossLandscape;
    private Bitmap startPointBitmap, endPointBitmap;

    public void setLayoutVisible(boolean visible) { layoutVisible = visible; }
    public void setAutoLockCar(boolean lock) { autoLockCar = lock; }
    public void setAutoChangeZoom(boolean change) { autoChangeZoom = change; }
    public boolean isAutoChangeZoom() { return autoChangeZoom; }
    public void setScreenAlwaysBright(boolean bright) { screenAlwaysBright = bright; }
    public void setSensorEnable(boolean enable) { sensorEnable = enable; }
    public void setTrafficBarEnabled(boolean enable) { trafficBarEnabled = enable; }
    public void setModeCrossDisplayShow(boolean show) { modeCrossDisplay = show; }
    public void setRealCrossDisplayShow(boolean show) { realCrossDisplay = show; }
    public void setAfterRouteAutoGray(boolean gray) { afterRouteAutoGray = gray; }
    public void setTilt(int tilt) { this.tilt = tilt; }
    public void setLeaderLineEnabled(int color) { leaderLine = color; }
    public void setPointToCenter(double x, double y) { pointToCenterX = x; pointToCenterY = y; }
    public double getPointToCenterX() { return pointToCenterX; }
    public double getPointToCenterY() { return pointToCenterY; }
    public void setCustomMapStylePath(String path) { customMapStylePath = path; }
    public void setRouteOverlayOptions(RouteOverlayOptions options) { routeOverlayOptions = options; }
    public void setStartPointBitmap(Bitmap bitmap) { startPointBitmap = bitmap; }
    public void setEndPointBitmap(Bitmap bitmap) { endPointBitmap = bitmap; }
    public void setCrossLocation(Rect portrait, Rect landscape) { crossPortrait = portrait; crossLandscape = landscape; }
}
