/*
 * Draws a planned driving route from an AMap DrivePath onto a GarronexMap and frames the camera on
 * it. addToMap gathers the start point, each step's polyline points and the end point into
 * mPolylineOptions, and collects each step's traffic (TMC) segments. When colouring is on and any
 * TMC exists, colorWayUpdate builds a separate per-segment coloured line from the TMC geometry,
 * and that line is drawn instead. The one drawn Polyline is cached so that the next addToMap or
 * removePolyline can take it off the map. zoomToSpan reads its bounds from mPolylineOptions, so it
 * covers the path only after addToMap has run.
 */
package com.garronex.map.overlay;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveStep;
import com.amap.api.services.route.TMC;
import com.garronex.map.GarronexMap;

import java.util.ArrayList;
import java.util.List;

public class DrivingRouteOverlay {

    private Context context;
    private GarronexMap map;

    private LatLng startPoint;
    private LatLng endPoint;

    /**
     * 路径规划线路
     */
    private DrivePath drivePath;

    /**
     * This is the line last put on the map, and it is replaced on each draw.
     */
    private Polyline polyline;
    /**
     * 路线宽度
     */
    private float mWidth = 25f;
    /**
     * 路线颜色
     */
    private PolylineOptions mPolylineOptions;
    /**
     * Even when this is true, addToMap falls back to the single-colour line if the route carries
     * no TMC data.
     */
    private boolean isColorfulLine = true;

    /**
     * This stays null until colorWayUpdate runs with at least one TMC.
     */
    private PolylineOptions mPolylineOptionscolor;
    /**
     * Holds the traffic segments of all steps in step order, and is rebuilt on every addToMap
     * call.
     */
    private List<TMC> tmcs;

    public DrivingRouteOverlay(Context context, GarronexMap map, DrivePath drivePath,
            LatLonPoint start,
            LatLonPoint end) {
        this.context = context;
        this.map = map;
        this.drivePath = drivePath;
        this.startPoint = convertToLatLng(start);
        this.endPoint = convertToLatLng(end);
    }

    /**
     * 设置添加彩色路段的开关.
     *
     * @param isColorfulline
     */
    public void setIsColorfulLine(boolean isColorfulline) {
        isColorfulLine = isColorfulline;
    }

    /**
     * 获取线条宽度.
     */
    public float getRouteWidth() {
        return mWidth;
    }

    /**
     * 获取线条颜色.
     */
    public int getDriveColor() {
        return Color.parseColor("#537edc");
    }

    /**
     * 设置线条宽度.
     *
     * @param mWidth
     */
    public void setRouteWidth(float mWidth) {
        this.mWidth = mWidth;
    }

    /**
     * 添加途经坐标点到地图上。
     */
    public void addToMap() {
        // 删除以前的overlay
        removePolyline();
        // 初始化线段ploptions
        initPolylineOptions();
        try {
            if (map == null) {
                return;
            }
            // The old line has already been removed, so a zero width or a missing path leaves the
            // map with no route and the bounds with only the start and end points.
            if (mWidth == 0 || drivePath == null) {
                return;
            }
            tmcs = new ArrayList<TMC>();
            List<DriveStep> drivePaths = drivePath.getSteps();
            DriveStep driveStep = null;
            // The order is start, then each step's points, then end. This list also feeds
            // getLatLngBounds, even when the coloured line is the one shown.
            mPolylineOptions.add(startPoint);
            for (int i = 0; i < drivePaths.size(); i++) {
                driveStep = drivePaths.get(i);
                List<LatLonPoint> latlonPoints = driveStep.getPolyline();
                List<TMC> tmclist = driveStep.getTMCs();
                tmcs.addAll(tmclist);
                for (LatLonPoint latlonpoint : latlonPoints) {
                    mPolylineOptions.add(convertToLatLng(latlonpoint));
                }
            }
            mPolylineOptions.add(endPoint);
            if (isColorfulLine && tmcs.size() > 0) {
                colorWayUpdate(tmcs);
                showColorPolyline();
            } else {
                showPolyline();
            }
        } catch (Throwable e) {
            // Any failure is printed and not rethrown, so the map may show no route.
            e.printStackTrace();
        }
    }

    /**
     * This is null before the first addToMap call.
     */
    public PolylineOptions getPolylineOptions() {
        return mPolylineOptions;
    }

    /**
     * 移动镜头到当前的视角。
     */
    public void zoomToSpan(int left, int right, int top, int bottom) {
        if (map == null) {
            return;
        }
        try {
            // Before addToMap has run, mPolylineOptions is null and these bounds cover only the
            // start and end points.
            LatLngBounds bounds = getLatLngBounds();
            map.animateCameraUpdate(CameraUpdateFactory
                    .newLatLngBoundsRect(bounds, left, right, top, bottom));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化线段属性.
     */
    private void initPolylineOptions() {
        mPolylineOptions = new PolylineOptions();
        mPolylineOptions.color(getDriveColor()).width(getRouteWidth());
    }

    /**
     * 显示规划线路并缓存线段.
     */
    private Polyline showPolyline() {
        if (map != null) {
            // This overwrites the cached reference without removing the old line; addToMap calls
            // removePolyline first for that.
            polyline = map.addPolyLine(mPolylineOptions);
        }
        return polyline;
    }

    /**
     * 显示规划线路并缓存线段(分段颜色).
     */
    private Polyline showColorPolyline() {
        if (map != null) {
            polyline = map.addPolyLine(mPolylineOptionscolor);
        }
        return polyline;
    }

    /**
     * 删除缓存线段.
     */
    public void removePolyline() {
        if (polyline != null) {
            // The reference is not cleared, so a second call calls remove on the same polyline
            // again.
            polyline.remove();
        }
    }

    /**
     * 更新拥堵的路段.
     *
     * @param ways
     */
    private void colorWayUpdate(List<TMC> ways) {
        if (map == null) {
            return;
        }
        if (ways != null && ways.size() > 0) {
            mPolylineOptionscolor = null;
            mPolylineOptionscolor = new PolylineOptions();
            mPolylineOptionscolor.width(getRouteWidth());
            List<Integer> colorList = new ArrayList<Integer>();
            // The colour list stays one entry shorter than the point list, because start gets no
            // colour. For example, TMCs with 3 and 2 points give 6 points (start, first point, 2,
            // 1, end) and 5 colours (1 + 2 + 1 + 1).
            mPolylineOptionscolor.add(startPoint);
            mPolylineOptionscolor
                    .add(convertToLatLng(ways.get(0).getPolyline().get(0)));
            colorList.add(getDriveColor());

            for (int i = 0; i < ways.size(); i++) {
                TMC trafficStatus = ways.get(i);
                int color = getColor(trafficStatus.getStatus());
                List<LatLonPoint> trafficList = trafficStatus.getPolyline();
                // Index 0 of every TMC is skipped; only the first TMC's opening point is added,
                // above.
                for (int j = 1; j < trafficList.size(); j++) {
                    mPolylineOptionscolor.add(convertToLatLng(trafficList.get(j)));
                    colorList.add(color);
                }
            }
            mPolylineOptionscolor.add(endPoint);
            colorList.add(getDriveColor());
            mPolylineOptionscolor.colorValues(colorList);
        }
    }

    /**
     * Maps the statuses smooth, slow, congested and severely congested to colours, and any other
     * status gets the colour for smooth. A null status throws.
     */
    private int getColor(String status) {
        if (status.equals("畅通")) {
            return Color.parseColor("#5bbfb5");
        } else if (status.equals("缓行")) {
            return Color.YELLOW;
        } else if (status.equals("拥堵")) {
            return Color.RED;
        } else if (status.equals("严重拥堵")) {
            return Color.parseColor("#990033");
        } else {
            return Color.parseColor("#5bbfb5");
        }
    }

    public static LatLng convertToLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    public LatLngBounds getLatLngBounds() {
        LatLngBounds.Builder b = LatLngBounds.builder();
        if (startPoint != null) {
            b.include(new LatLng(startPoint.latitude, startPoint.longitude));
        }
        if (endPoint != null) {
            b.include(new LatLng(endPoint.latitude, endPoint.longitude));
        }

        if (mPolylineOptions != null && mPolylineOptions.getPoints() != null &&
                mPolylineOptions.getPoints().size() > 0) {
            for (int i = 0; i < mPolylineOptions.getPoints().size(); i++) {
                b.include(mPolylineOptions.getPoints().get(i));
            }
        }
        return b.build();
    }

    public static int calculateDistance(LatLng point1, LatLng point2) {
        return calculateDistance(point1.longitude, point1.latitude, point2.longitude, point2.latitude);
    }

    /**
     * Converts degrees to radians and takes the chord between the two points on a unit sphere. It
     * turns half of that chord into an angle with asin and scales it by the constant, and the int
     * cast truncates the result.
     */
    public static int calculateDistance(double lon1, double lat1, double lon2, double lat2) {
        lon1 = lon1 * (Math.PI / 180);
        lat1 = lat1 * (Math.PI / 180);
        lon2 = lon2 * (Math.PI / 180);
        lat2 = lat2 * (Math.PI / 180);

        double[] values = new double[3];

        values[0] = Math.cos(lon1) * Math.cos(lat1) - Math.cos(lon2) * Math.cos(lat2);
        values[1] = Math.cos(lat1) * Math.sin(lon1) - Math.cos(lat2) * Math.sin(lon2);
        values[2] = Math.sin(lat1) - Math.sin(lat2);

        return (int) (Math.asin(Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2]
                *
                values[2]) / 2) * 1.27420015798544e7);
    }

    /**
     * Interpolates linearly in degrees by the fraction distance/dis, so 0 returns origin and a
     * larger distance than dis goes past dest. When the two points are equal, dis is 0 and the
     * rate becomes infinite or NaN.
     */
    public static LatLng getPointForDis(LatLng origin, LatLng dest, double distance) {
        double dis = calculateDistance(origin, dest);
        double rate = distance / dis;
        return new LatLng(origin.latitude + (dest.latitude - origin.latitude) * rate,
                origin.longitude + (dest.longitude - origin.longitude) * rate);
    }
}
