/* Stand-in for the AMap navigation SDK (com.amap.api.navi), whose engine runs only in native code for Android devices: see README "Maps". */
package com.amap.api.navi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.navi.model.AMapCalcRouteResult;
import com.amap.api.navi.model.AMapNaviLocation;
import com.amap.api.navi.model.AMapNaviPath;
import com.amap.api.navi.model.NaviInfo;
import com.amap.api.navi.model.NaviLatLng;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plans routes between the given points (straight legs, with distance and time from the coordinates) and runs a
 * navigation along the chosen one, raising the listener callbacks that the code waits for.
 */
public class AMapNavi {
    public static final int EmulatorNaviMode = 2;
    /** Route planning failed because a start or an end point is missing. */
    public static final int ERROR_NO_POINTS = 2;

    private static final int FIRST_ROUTE_ID = 12;
    private static final float DRIVE_SPEED = 40 / 3.6F, RIDE_SPEED = 15 / 3.6F, WALK_SPEED = 5 / 3.6F;
    private static final long TICK = 1000;
    private static final String[] LABELS = {"推荐", "方案二", "方案三"};

    private static AMapNavi instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AMapNaviListener> listeners = new ArrayList<>();
    private final HashMap<Integer, AMapNaviPath> paths = new HashMap<>();
    private int selectedId = -1;
    private int emulatorSpeed = 60;
    private boolean speaking, navigating, paused;
    private float speed = DRIVE_SPEED;
    private double travelled;
    private final Runnable tick = this::emulatorStep;

    private AMapNavi() {
    }

    public static synchronized AMapNavi getInstance(Context context) {
        if (instance == null) {
            AMapNavi navi = instance = new AMapNavi();
            // the engine is ready once the main thread runs again: the listeners added by then hear it
            navi.handler.post(() -> {
                for (AMapNaviListener l : navi.copy()) l.onInitNaviSuccess();
            });
        }
        return instance;
    }

    public void addAMapNaviListener(AMapNaviListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeAMapNaviListener(AMapNaviListener listener) {
        listeners.remove(listener);
    }

    /**
     * The voice settings only decide whether listeners receive the start and arrival texts;
     * nothing is spoken, unlike the SDK, whose built-in voice reads the guidance aloud.
     */
    public void setUseInnerVoice(boolean use) { speaking = use; }
    public void setEmulatorNaviSpeed(int speed) { emulatorSpeed = speed; }
    public void startSpeak() { speaking = true; }
    public void stopSpeak() { speaking = false; }

    public boolean calculateDriveRoute(List<NaviLatLng> from, List<NaviLatLng> to, List<NaviLatLng> ways, int strategy) {
        NaviLatLng start = from == null || from.isEmpty() ? AMapNavi.deviceLatLng() : from.get(0);
        NaviLatLng end = to == null || to.isEmpty() ? null : to.get(to.size() - 1);
        return plan(start, end, ways, strategy >= 10 ? 3 : 1, strategy, DRIVE_SPEED);
    }

    public boolean calculateRideRoute(NaviLatLng from, NaviLatLng to) {
        return plan(from, to, null, 1, 0, RIDE_SPEED);
    }

    public boolean calculateWalkRoute(NaviLatLng from, NaviLatLng to) {
        return plan(from, to, null, 1, 0, WALK_SPEED);
    }

    /**
     * Each route runs in straight legs from the start through the waypoints to the end, and its
     * time is that length over one fixed speed per mode; the SDK plans along the road network
     * instead.
     */
    private boolean plan(NaviLatLng start, NaviLatLng end, List<NaviLatLng> ways, int count, int strategy, float speed) {
        paths.clear();
        selectedId = -1;
        this.speed = speed;
        if (start == null || end == null) {
            post(() -> {
                for (AMapNaviListener l : copy()) {
                    l.onCalculateRouteFailure(ERROR_NO_POINTS);
                    l.onCalculateRouteFailure(new AMapCalcRouteResult(ERROR_NO_POINTS, null, "no start or end point"));
                }
            });
            return false;
        }
        int[] ids = new int[count];
        for (int i = 0; i < count; i++) {
            List<NaviLatLng> points = new ArrayList<>();
            points.add(start);
            if (ways != null) points.addAll(ways);
            if (i > 0) points.add(detour(points.get(points.size() - 1), end, i == 1 ? 0.15 : -0.15));
            points.add(end);
            int length = (int) Math.round(length(points));
            ids[i] = FIRST_ROUTE_ID + i;
            paths.put(ids[i], new AMapNaviPath(points, length, Math.round(length / speed), strategy, LABELS[i]));
        }
        selectedId = ids[0];
        post(() -> {
            for (AMapNaviListener l : copy()) {
                l.onCalculateRouteSuccess(ids);
                l.onCalculateRouteSuccess(new AMapCalcRouteResult(0, ids, ""));
            }
        });
        return true;
    }

    /** A point beside the middle of the leg, so that another route takes another way. */
    private static NaviLatLng detour(NaviLatLng a, NaviLatLng b, double side) {
        double midLat = (a.getLatitude() + b.getLatitude()) / 2, midLng = (a.getLongitude() + b.getLongitude()) / 2;
        double dLat = b.getLatitude() - a.getLatitude(), dLng = b.getLongitude() - a.getLongitude();
        return new NaviLatLng(midLat - dLng * side, midLng + dLat * side);
    }

    private static double distance(NaviLatLng a, NaviLatLng b) {
        return Places.distance(a.getLatitude(), a.getLongitude(), b.getLatitude(), b.getLongitude());
    }

    private static double length(List<NaviLatLng> points) {
        double sum = 0;
        for (int i = 1; i < points.size(); i++) sum += distance(points.get(i - 1), points.get(i));
        return sum;
    }

    static NaviLatLng deviceLatLng() {
        AMapLocation location = AMapLocation.fromDevice();
        return new NaviLatLng(location.getLatitude(), location.getLongitude());
    }

    public HashMap<Integer, AMapNaviPath> getNaviPaths() { return paths; }
    public AMapNaviPath getNaviPath() { return paths.get(selectedId); }

    public boolean selectRouteId(int id) {
        if (!paths.containsKey(id)) return false;
        selectedId = id;
        return true;
    }

    public boolean startNavi(final int type) {
        final AMapNaviPath path = getNaviPath();
        if (path == null) return false;
        navigating = true;
        paused = false;
        travelled = 0;
        post(() -> {
            for (AMapNaviListener l : copy()) {
                l.onStartNavi(type);
                if (speaking) l.onGetNavigationText("开始导航");
            }
            if (type == EmulatorNaviMode) {
                report(path, path.getStartPoint(), emulatorSpeed);
                handler.postDelayed(tick, TICK);
            } else {
                NaviLatLng here = deviceLatLng();
                report(path, here, 0);
                // In GPS mode this reports the device position only once, and the route ends only
                // if that position is already within 30 m of the end. The SDK keeps following the
                // device's location updates.
                if (distance(here, path.getEndPoint()) < 30) arrive(false);
            }
        });
        return true;
    }

    private void emulatorStep() {
        AMapNaviPath path = getNaviPath();
        if (!navigating || paused || path == null) return;
        travelled += emulatorSpeed / 3.6 * TICK / 1000.0;
        if (travelled >= path.getAllLength()) {
            report(path, path.getEndPoint(), emulatorSpeed);
            arrive(true);
            return;
        }
        report(path, pointAt(path.getCoordList(), travelled), emulatorSpeed);
        handler.postDelayed(tick, TICK);
    }

    private static NaviLatLng pointAt(List<NaviLatLng> points, double along) {
        for (int i = 1; i < points.size(); i++) {
            double leg = distance(points.get(i - 1), points.get(i));
            if (along <= leg && leg > 0) {
                double f = along / leg;
                NaviLatLng a = points.get(i - 1), b = points.get(i);
                return new NaviLatLng(a.getLatitude() + (b.getLatitude() - a.getLatitude()) * f,
                        a.getLongitude() + (b.getLongitude() - a.getLongitude()) * f);
            }
            along -= leg;
        }
        return points.get(points.size() - 1);
    }

    private void report(AMapNaviPath path, NaviLatLng here, int speedKmh) {
        int left = (int) Math.max(0, path.getAllLength() - travelled);
        NaviInfo info = new NaviInfo(left, Math.round(left / speed), left, speedKmh, "");
        AMapNaviLocation location = new AMapNaviLocation(here, speedKmh / 3.6F, 0, System.currentTimeMillis());
        for (AMapNaviListener l : copy()) {
            l.onLocationChange(location);
            l.onNaviInfoUpdate(info);
        }
    }

    private void arrive(boolean emulator) {
        navigating = false;
        for (AMapNaviListener l : copy()) {
            if (speaking) l.onGetNavigationText("到达目的地");
            l.onArriveDestination();
            if (emulator) l.onEndEmulatorNavi();
        }
    }

    public void pauseNavi() { paused = true; }

    public void resumeNavi() {
        if (navigating && paused) {
            paused = false;
            handler.postDelayed(tick, TICK);
        }
    }

    public void stopNavi() {
        navigating = false;
        handler.removeCallbacks(tick);
    }

    public void destroy() {
        stopNavi();
        listeners.clear();
        paths.clear();
        synchronized (AMapNavi.class) {
            instance = null;
        }
    }

    private List<AMapNaviListener> copy() {
        return new ArrayList<>(listeners);
    }

    private void post(Runnable r) {
        handler.post(r);
    }
}
