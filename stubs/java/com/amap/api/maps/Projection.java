/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/** Web Mercator between the camera's map coordinates and the view's pixels. */
public class Projection {
    static final double TILE = 256;
    static final float MIN_ZOOM = 3, MAX_ZOOM = 20;

    private final AMap map;

    Projection(AMap map) {
        this.map = map;
    }

    static float clampZoom(float zoom) {
        return Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom));
    }

    static double worldX(double longitude) {
        return (longitude + 180) / 360;
    }

    static double worldY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85, Math.min(85, latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double longitude(double x) {
        return x * 360 - 180;
    }

    static double latitude(double y) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
    }

    public Point toScreenLocation(LatLng latLng) {
        CameraPosition camera = map.getCameraPosition();
        double px = TILE * Math.pow(2, camera.zoom);
        // Camera bearing and tilt are ignored, so north is always up, unlike the SDK's projection,
        // which follows a rotated and tilted camera.
        int x = (int) Math.round((worldX(latLng.longitude) - worldX(camera.target.longitude)) * px + map.getViewWidth() / 2.0);
        int y = (int) Math.round((worldY(latLng.latitude) - worldY(camera.target.latitude)) * px + map.getViewHeight() / 2.0);
        return new Point(x, y);
    }

    public LatLng fromScreenLocation(Point point) {
        CameraPosition camera = map.getCameraPosition();
        double px = TILE * Math.pow(2, camera.zoom);
        double x = worldX(camera.target.longitude) + (point.x - map.getViewWidth() / 2.0) / px;
        double y = worldY(camera.target.latitude) + (point.y - map.getViewHeight() / 2.0) / px;
        return new LatLng(latitude(y), longitude(x));
    }
}
