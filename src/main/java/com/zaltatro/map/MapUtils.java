/*
 * Camera and animation helpers for BaseMapView. The zoomToFit overloads turn points into a
 * LatLngBounds with boundsOf and hand it to animateBounds, which fits the camera 500 ms later on
 * the main thread, optionally stretching the bounds so they stay centered on the current camera
 * target. moveCamera centers on one point at a zoom level. animateAlongPath moves a marker along a
 * polyline in fixed-length steps on its own thread, posting each position to the main thread
 * through mainHandler and repeating the path until the map view is destroyed.
 */
package com.zaltatro.map;

import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.zaltatro.map.marker.MarkerOverlay;

import java.util.Arrays;
import java.util.List;

/**
 * 地图通用的工具类，用于调整地图以合适的层级覆盖坐标集合范围，以及marker沿路径移动
 */
public class MapUtils {

    /**
     * 定时休眠
     */
    private static final int SLEEP_INTERVAL_MS = 80;

    /**
     * 移动步长
     */
    private static final double ANGLE_EPSILON = 0.00002;

    /**
     * Bound to the main Looper, so posted work runs on the UI thread whichever thread calls in.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 将多个位置显示在可视范围内，dx、dy为左边和上边的留边，
     * dx1、dy1为右边和下边的留边。
     */
    public static void zoomToFit(BaseMapView mapView, List<LatLng> points,
                                    int dx, int dy, int dx1, int dy1) {
        // Defaults are updateAngle true, which leaves the bounds as given, and animate false, so
        // the camera jumps instead of animating.
        animateBounds(mapView, boundsOf(points), dx, dy, dx1, dy1, true, false);
    }

    public static void zoomToFit(BaseMapView mapView, List<LatLng> points,
                                    int dx, int dy, int dx1, int dy1, boolean updateAngle) {
        animateBounds(mapView, boundsOf(points), dx, dy, dx1, dy1, updateAngle, false);
    }

    /**
     * 将两个位置显示在可视范围内，dx、dy为左边和上边的留边，
     * dx1、dy1为右边和下边的留边。
     *
     * @param l1 第一个点
     * @param l2 第二个点
     * @param dx 左边的空地
     * @param dy 上边的空地
     */
    public static void zoomToFit(BaseMapView mapView, LatLng l1, LatLng l2,
                                    int dx, int dy, int dx1, int dy1) {
        LatLngBounds bounds = boundsOf(l1, l2);
        animateBounds(mapView, bounds, dx, dy, dx1, dy1, true, false);
    }

    public static void zoomToFit(BaseMapView mapView, LatLng l1, LatLng l2,
                                    int dx, int dy, int dx1, int dy1, boolean updateAngle, boolean animate) {
        LatLngBounds bounds = boundsOf(l1, l2);
        animateBounds(mapView, bounds, dx, dy, dx1, dy1, updateAngle, animate);
    }

    /**
     * 延迟500ms将bounds显示在可视范围内。
     * updateAngle为true时直接使用传入的bounds，否则按地图中心点相对bounds中心的偏移量扩展bounds
     */
    public static void animateBounds(final BaseMapView mapView, final LatLngBounds bounds, int dx, int dy,
                                     int dx1, int dy1, final boolean updateAngle, final boolean animate) {
        // Runs 500 ms later, by which time mapView may already be destroyed; the checks below
        // cover that.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null == mapView || mapView.isDestroyed()) {
                    return;
                }
                final MapWrapper mapWrapper = mapView.getMap();
                if (null == mapWrapper) {
                    return;
                }
                LatLng northeast = bounds.northeast;
                LatLng southwest = bounds.southwest;

                double north = northeast.latitude;
                double east = northeast.longitude;
                double south = southwest.latitude;
                double west = southwest.longitude;

                if (updateAngle) {
                    // 0.0为上下边界扩展的倍数
                    double offset = (north - south) * 0.0;
                    // Because the factor above is 0.0, offset is 0 and these two lines leave the
                    // bounds unchanged.
                    north += offset;
                    south -= offset;
                } else {
                    // Stretches the bounds by twice the camera target's offset on the side where
                    // it lies, so the new bounds are centered on the target and still contain the
                    // old ones: latitude 30 to 32 with the target at 31.5 gives deltaLat 0.5 and
                    // north 33, centered on 31.5.
                    LatLng center = centerOf(bounds);
                    LatLng mapCenter = mapView.getMap().getCameraPosition().target;
                    double deltaLat = mapCenter.latitude - center.latitude;
                    double deltaLng = mapCenter.longitude - center.longitude;
                    east = deltaLng > 0 ? east + deltaLng * 2 : east;
                    west = deltaLng > 0 ? west : west + deltaLng * 2;
                    north = deltaLat > 0 ? north + deltaLat * 2 : north;
                    south = deltaLat > 0 ? south : south + deltaLat * 2;
                }
                northeast = new LatLng(north, east);
                southwest = new LatLng(south, west);
                LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                boundsBuilder.include(northeast);
                boundsBuilder.include(southwest);
                LatLngBounds newBounds = boundsBuilder.build();
                if (animate) {
                    // The margins go in the order left (dx), right (dx1), top (dy), bottom (dy1).
                    mapWrapper.animateCamera(CameraUpdateFactory.newLatLngBoundsRect(
                            newBounds, dx, dx1, dy, dy1));
                } else {
                    mapWrapper.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(
                            newBounds, dx, dx1, dy, dy1));
                }
            }
        }, 500);
    }

    /**
     * 根据传入的多个坐标点创建bounds
     */
    public static LatLngBounds boundsOf(LatLng... points) {
        return boundsOf(Arrays.asList(points));
    }

    /**
     * @see #boundsOf(com.amap.api.maps.model.LatLng...)
     */
    public static LatLngBounds boundsOf(Iterable<LatLng> points) {
        // A null collection gives null; null points inside it are skipped.
        if (null == points) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng p : points) {
            if (null != p) {
                builder.include(p);
            }
        }
        return builder.build();
    }

    /**
     * 移动地图至指定经纬度处
     */
    public static void moveCamera(BaseMapView mapView, LatLng center, boolean animate) {
        moveCamera(mapView, center, animate, -1);
    }

    /**
     * 移动地图至指定经纬度处
     *
     * @param zoom 地图缩放级别，为-1时使用10
     */
    public static void moveCamera(BaseMapView mapView, LatLng center, boolean animate,
                                     float zoom) {
        if (null == center) {
            return;
        }

        CameraUpdate update;
        // -1 selects the default zoom of 10; any other value is used as given.
        if (zoom == -1) {
            update = CameraUpdateFactory.newLatLngZoom(center, 10);
        } else {
            update = CameraUpdateFactory.newLatLngZoom(center, zoom);
        }
        if (animate) {
            mapView.getMap().animateCamera(update);
        } else {
            mapView.getMap().moveCamera(update);
        }
    }

    /**
     * 获取bounds的中心点
     */
    public static LatLng centerOf(LatLngBounds bounds) {
        // Plain midpoint of the corners: southwest (30, 120) and northeast (32, 122) give (31,
        // 121).
        double centerLatitude =
                bounds.southwest.latitude + (bounds.northeast.latitude - bounds.southwest.latitude) / 2;
        double centerLongitude =
                bounds.southwest.longitude + (bounds.northeast.longitude - bounds.southwest.longitude) / 2;
        return new LatLng(centerLatitude, centerLongitude);
    }

    /**
     * marker沿给定的点循环移动
     */
    public static void animateAlongPath(final BaseMapView mapView, final MarkerOverlay marker,
                                           final LatLng[] points) {
        new Thread() {
            @Override
            public void run() {
                // Fewer than two points make no path, so the thread ends at once.
                if (points.length < 2) {
                    return;
                }
                // 走完全部路径后从头开始
                while (null == mapView || !mapView.isDestroyed()) {
                    // The inner loop also checks mapView, so destruction stops the walk mid-path;
                    // a null mapView never stops either loop.
                    for (int i = 0; i < points.length - 1
                            && (null == mapView || !mapView.isDestroyed()); i++) {
                        final LatLng start = points[i];
                        final LatLng end = points[i + 1];
                        marker.setPosition(start);
                        // On the main thread, the segment's computeBearing value is passed to
                        // marker.setScale.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (null == mapView) {
                                    return;
                                }
                                marker.setScale((float) computeBearing(start, end));
                            }
                        });
                        // 根据两个点确定斜率
                        final double slope = computeSlope(start, end);
                        // 移动方向
                        final boolean step = start.latitude > end.latitude;
                        // 获得y=intercept+(slope * x)
                        final double intercept = computeIntercept(slope, start);
                        // 步长
                        final double stepLatitude =
                                step ? computeStep(slope) : -1 * computeStep(slope);
                        // The line is walked in steps of length ANGLE_EPSILON: stepLatitude is the
                        // latitude share of one step, positive when heading south so the
                        // subtraction below moves toward end. A horizontal segment would give a
                        // latitude step of 0, so it steps longitude instead.
                        if (slope == 0) {
                            // 水平方向按经度移动
                            final boolean stepLng = start.longitude > end.longitude;
                            // Runs while newLongitude is still on the start side of end; heading
                            // west it counts down by ANGLE_EPSILON, heading east it counts up.
                            for (double newLongitude = start.longitude;
                                 (newLongitude > end.longitude) == stepLng;
                                 newLongitude += stepLng ? -ANGLE_EPSILON : ANGLE_EPSILON) {
                                stepTo(new LatLng(start.latitude, newLongitude));
                            }
                            continue;
                        }
                        // Stops once newLatitude passes end.latitude, and the next segment begins
                        // exactly at end. Example: a slope-1 segment 0.001 degrees high takes
                        // latitude steps of about 0.0000141, so about 71 steps of 80 ms each.
                        for (double newLatitude = start.latitude;
                             (newLatitude > end.latitude) == step;
                             newLatitude -= stepLatitude) {
                            // Vertical segments keep start's longitude; the others solve longitude
                            // = (latitude - intercept) / slope.
                            final LatLng setPoint = slope == Double.MAX_VALUE
                                    ? new LatLng(newLatitude, start.longitude)
                                    : new LatLng(newLatitude, (newLatitude - intercept) / slope);
                            stepTo(setPoint);
                        }
                    }
                }
            }

            // 在主线程把marker移到该点，再等一步
            private void stepTo(final LatLng setPoint) {
                // Only the position update goes to the main thread; the sleep stays on the walking
                // thread and sets the pace of 80 ms per step.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (null == mapView) {
                            return;
                        }
                        marker.setPosition(setPoint);
                    }
                });
                try {
                    Thread.sleep(SLEEP_INTERVAL_MS);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 计算角度
     */
    private static double computeBearing(LatLng start, LatLng end) {
        // Returns a heading in degrees: 0 for due north and 180 for due south on vertical
        // segments; otherwise atan(slope) in degrees minus 90, plus 180 when heading west. From
        // (0,0) to (1,1), slope 1 gives 45 - 90 = -45.
        double slope = computeSlope(start, end);
        if (slope == Double.MAX_VALUE) {
            return end.latitude > start.latitude ? 0 : 180;
        }
        // The product has the sign of the longitude change, so it is negative exactly when the
        // segment heads west; a due-west segment has product 0 and gets no 180 added.
        float startAtan = (end.latitude - start.latitude) * slope < 0 ? 180 : 0;
        double radio = 180;
        return startAtan + Math.atan(slope) / Math.PI * radio - 90;
    }

    /**
     * 计算截距
     */
    private static double computeIntercept(final double slope, LatLng end) {
        // Solves latitude = intercept + slope * longitude through the given point; the caller
        // passes the segment start.
        return end.latitude - (slope * end.longitude);
    }

    /**
     * 计算斜率
     */
    private static double computeSlope(LatLng start, LatLng end) {
        // A vertical segment, with equal longitudes, gets Double.MAX_VALUE instead of a division
        // by zero; callers compare against that exact value.
        return end.longitude == start.longitude ? Double.MAX_VALUE
                : ((end.latitude - start.latitude) / (end.longitude - start.longitude));
    }

    /**
     * 计算步长
     */
    private static double computeStep(double slope) {
        // Latitude part of a step of length ANGLE_EPSILON along the line, epsilon * |slope| /
        // sqrt(slope * slope + 1): slope 1 gives about 0.0000141, a vertical line the full
        // epsilon, slope 0 gives 0.
        return slope == Double.MAX_VALUE ? ANGLE_EPSILON
                : Math.abs((ANGLE_EPSILON * slope) / Math.sqrt(slope * slope + 1));
    }
}
