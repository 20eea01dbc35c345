/* Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from a server that this machine cannot reach: see README "Maps". */
package com.amap.api.services.route;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Async;
import com.amap.api.services.core.LatLonPoint;

import java.util.ArrayList;
import java.util.List;

public class RouteSearch {

    public interface OnRouteSearchListener {
        void onBusRouteSearched(BusRouteResult result, int rCode);

        void onDriveRouteSearched(DriveRouteResult result, int rCode);

        void onWalkRouteSearched(WalkRouteResult result, int rCode);

        void onRideRouteSearched(RideRouteResult result, int rCode);
    }

    public static class FromAndTo {
        private final LatLonPoint from;
        private final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }

        public LatLonPoint getFrom() { return from; }
        public LatLonPoint getTo() { return to; }
    }

    public static class DriveRouteQuery {
        private final FromAndTo fromAndTo;
        private final int mode;
        private final List<LatLonPoint> passedByPoints;

        /**
         * avoidPolygons and avoidRoad are dropped, and mode is kept but never read, so in this
         * stub no strategy or avoided area or road changes the route, unlike the SDK.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, List<LatLonPoint> passedByPoints,
                               List<List<LatLonPoint>> avoidPolygons, String avoidRoad) {
            this.fromAndTo = fromAndTo;
            this.mode = mode;
            this.passedByPoints = passedByPoints;
        }

        public FromAndTo getFromAndTo() { return fromAndTo; }
        public List<LatLonPoint> getPassedByPoints() { return passedByPoints; }
    }

    /** Metres per second on the road. */
    static final float DRIVE_SPEED = 40 / 3.6F;

    private OnRouteSearchListener listener;

    /**
     * The context is ignored in this stub.
     */
    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        this.listener = listener;
    }

    /** A route through the given points, in steps of straight legs, with distance and time from the coordinates. */
    public DriveRouteResult calculateDriveRoute(DriveRouteQuery query) throws AMapException {
        if (query == null || query.getFromAndTo() == null || query.getFromAndTo().getFrom() == null || query.getFromAndTo().getTo() == null) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        List<LatLonPoint> stops = new ArrayList<>();
        stops.add(query.getFromAndTo().getFrom());
        if (query.getPassedByPoints() != null) stops.addAll(query.getPassedByPoints());
        stops.add(query.getFromAndTo().getTo());
        List<DriveStep> steps = new ArrayList<>();
        for (int i = 1; i < stops.size(); i++) steps.add(new DriveStep(stops.get(i - 1), stops.get(i), DRIVE_SPEED));
        List<DrivePath> paths = new ArrayList<>();
        paths.add(new DrivePath(steps));
        return new DriveRouteResult(query, paths);
    }

    public void calculateDriveRouteAsyn(final DriveRouteQuery query) {
        Async.post(() -> {
            if (listener == null) return;
            try {
                listener.onDriveRouteSearched(calculateDriveRoute(query), AMapException.CODE_AMAP_SUCCESS);
            } catch (AMapException e) {
                listener.onDriveRouteSearched(null, e.getErrorCode());
            }
        });
    }
}
