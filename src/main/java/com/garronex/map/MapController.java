/*
 * Static helpers that drive the map camera and animate a marker. The zoomSpan overloads turn their
 * points into a LatLngBounds and hand it to the last overload, which waits 500 ms on the UI thread
 * handler, adjusts the bounds and then moves or animates the camera with pixel margins. moveTo
 * centres the camera on one point at a given or default zoom. smoothMove starts a background
 * thread that steps a marker along a polyline, posting each position and heading to the UI thread,
 * and relies on the slope, intercept, angle and step helpers at the bottom.
 */
package com.garronex.map;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.garronex.map.marker.BaseMarker;
import com.garronex.map.util.UiThreadHandler;

import java.util.Arrays;
import java.util.List;

public class MapController {
    /**
     * Pause in milliseconds between two marker steps in smoothMove.
     */
    private static final int TIME_INTERVAL = 80;
    /**
     * Length of one smoothMove step in degrees, measured along the segment; e.g. a segment that
     * changes only longitude by 0.001 takes 0.001 / 0.00002 = 50 steps, roughly 50 × 80 ms = 4 s.
     */
    private static final double DISTANCE = 0.00002;

    /**
     *
     * 注释: zoom to span points
     */
    public static void zoomSpan(GarronexBaseMapView mapView, List<LatLng> latLngs, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        LatLngBounds bounds = getLatLngBoundsFromGcj02Points(latLngs);
        zoomSpan(mapView, bounds, marginLeft, marginTop, marginRight, marginBottom, true, false);
    }

    /**
     *
     * 注释: zoom to span points
     */
    public static void zoomSpan(GarronexBaseMapView mapView, List<LatLng> latLngs, int marginLeft, int marginTop, int marginRight, int marginBottom, boolean isChangeCenter) {
        LatLngBounds bounds = getLatLngBoundsFromGcj02Points(latLngs);
        zoomSpan(mapView, bounds, marginLeft, marginTop, marginRight, marginBottom, isChangeCenter, false);
    }

    /**
     *
     * 注释: zoom to span points
     */
    public static void zoomSpan(GarronexBaseMapView mapView, LatLng southwestPoint, LatLng nEtop, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        LatLngBounds bounds = getLatLngBoundsFromGcj02Points(southwestPoint, nEtop);
        zoomSpan(mapView, bounds, marginLeft, marginTop, marginRight, marginBottom, true, false);
    }

    /**
     *
     * 注释: zoom to span points
     */
    public static void zoomSpan(GarronexBaseMapView mapView, LatLng southwestPoint, LatLng nEtop, int marginLeft, int marginTop, int marginRight, int marginBottom, boolean isChangeCenter, boolean isAnimated) {
        LatLngBounds bounds = getLatLngBoundsFromGcj02Points(southwestPoint, nEtop);
        zoomSpan(mapView, bounds, marginLeft, marginTop, marginRight, marginBottom, isChangeCenter, isAnimated);
    }

    /**
     *
     * 注释: zoom to span points
     */
    public static void zoomSpan(final GarronexBaseMapView mapView, final LatLngBounds latLngBounds, final int marginLeft, final int marginTop, final int marginRight, final int marginBottom, final boolean isChangeCenter, final boolean isAnimated) {
        // The camera work is deferred by 500 ms, so the map view and its map are checked again
        // when the task runs, and a destroyed view or missing map drops the request.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mapView == null || mapView.isDestroyed()) {
                    return;
                }
                GarronexMap garronexMap = mapView.getMap();
                if (garronexMap == null) {
                    return;
                }
                final LatLng northeast = latLngBounds.northeast;
                final LatLng southwest = latLngBounds.southwest;
                double normalizeLatitudeDiff = 0.0;
                double normalizeLongitudeDiff = 0.0;

                double finalNorthEastLatitude = latLngBounds.northeast.latitude;
                double finalNorthEastLongitude = latLngBounds.northeast.longitude;
                double finalSouthWestLatitude = latLngBounds.southwest.latitude;
                double finalSouthWestLongitude = latLngBounds.southwest.longitude;

                if (isChangeCenter) {
                    // normalizeLongitudeDiff is still 0.0 at this point, so the product is 0 and
                    // the bounds keep their given latitudes.
                    normalizeLatitudeDiff = (northeast.latitude - southwest.latitude) * normalizeLongitudeDiff;
                    finalNorthEastLatitude = northeast.latitude + normalizeLatitudeDiff;
                    finalSouthWestLatitude = southwest.latitude - normalizeLatitudeDiff;
                } else {
                    // Widen the bounds so they stay visible around the current camera target
                    LatLng center = getCenter(latLngBounds);
                    LatLng target = mapView.getMap().getCameraPosition().target;
                    // Moving only the edge on the target's side by twice the offset centres the
                    // new bounds on the target: latitudes 30..40 (centre 35) with target 37 give
                    // diff 2, so the north edge becomes 44 and 30..44 centres on 37; a target of
                    // 33 instead lowers the south edge to 26. Longitude works the same way.
                    double diffLatitude = target.latitude - center.latitude;
                    double diffLongitude = target.longitude - center.longitude;
                    finalNorthEastLongitude = diffLongitude > 0 ? northeast.longitude + diffLongitude * 2 : northeast.longitude;
                    finalSouthWestLongitude = diffLongitude > 0 ? southwest.longitude : southwest.longitude + diffLongitude * 2;
                    finalNorthEastLatitude = diffLatitude > 0 ? northeast.latitude + diffLatitude * 2 : northeast.latitude;
                    finalSouthWestLatitude = diffLatitude > 0 ? southwest.latitude : southwest.latitude + diffLatitude * 2;
                }
                LatLng finalNorthEast = new LatLng(finalNorthEastLatitude, finalNorthEastLongitude);
                LatLng finalSouthWest = new LatLng(finalSouthWestLatitude, finalSouthWestLongitude);
                // Including both corners in a builder yields the smallest box around them,
                // whichever corner ended up further north or east.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                builder.include(finalNorthEast);
                builder.include(finalSouthWest);
                LatLngBounds finalBounds = builder.build();
                if (isAnimated) {
                    // newLatLngBoundsRect takes its paddings as left, right, top, bottom, hence
                    // the order of the margin arguments here and below.
                    garronexMap.animateCameraUpdate(CameraUpdateFactory.newLatLngBoundsRect(finalBounds, marginLeft, marginRight, marginTop, marginBottom));
                } else {
                    garronexMap.moveCamera(CameraUpdateFactory.newLatLngBoundsRect(finalBounds, marginLeft, marginRight, marginTop, marginBottom));
                }
            }
        }, 500);
        return;
    }

    public static LatLngBounds getLatLngBoundsFromGcj02Points(LatLng...latLngs) {
        return getLatLngBoundsFromGcj02Points(Arrays.asList(latLngs));
    }

    public static LatLngBounds getLatLngBoundsFromGcj02Points(Iterable<LatLng> iterable) {
        // A null iterable returns null rather than a bounds; null entries inside it are skipped.
        if (iterable == null) {
            return null;
        }
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (LatLng latLng : iterable) {
            if (latLng != null) {
                builder.include(latLng);
            }
        }
        return builder.build();
    }

    /**
     *
    *注释: move to location
     */
    public static void moveTo(final GarronexBaseMapView mapView, LatLng latLng, boolean isAnimate) {
        moveTo(mapView, latLng, isAnimate, -1f);
    }

    /**
     *
     *注释: move to location
     */
    public static void moveTo(final GarronexBaseMapView mapView, LatLng latLng, boolean isAnimate, float zoom) {
        if (latLng == null) {
            return;
        }
        CameraUpdate cameraUpdate = null;
        // -1 is the value passed by the shorter overload and selects a fixed zoom level of 10.
        if (zoom == -1f) {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, 10);
        } else {
            cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
        }
        if (isAnimate) {
            mapView.getMap().animateCameraUpdate(cameraUpdate);
        } else {
            mapView.getMap().moveCamera(cameraUpdate);
        }
    }

    /**
     *
     *注释: center of the bounds
     */
    public static LatLng getCenter(LatLngBounds latLngBounds) {
        // Midpoint of each axis, e.g. northeast (40, 120) and southwest (30, 110) give (35, 115).
        double latitude = (latLngBounds.northeast.latitude - latLngBounds.southwest.latitude) / 2 + latLngBounds.southwest.latitude;
        double longitude = (latLngBounds.northeast.longitude - latLngBounds.southwest.longitude) / 2 + latLngBounds.southwest.longitude;
        return new LatLng(latitude, longitude);
    }

    /**
     *
     *注释: move the marker along the points, repeating until the map view is destroyed
     */
    public static void smoothMove(final GarronexBaseMapView mapView, final BaseMarker marker, final LatLng[] latlngs) {
        // Runs on its own thread until the map view is destroyed, walking every segment and then
        // starting again at the first point; with fewer than two points no segment is walked.
        new Thread() {
            @Override
            public void run() {
                if (latlngs.length < 2) {
                    return;
                }
                while (mapView == null || !mapView.isDestroyed()) {
                    for (int i = 0; i < latlngs.length - 1; i++) {
                        final LatLng startPoint = latlngs[i];
                        final LatLng endPoint = latlngs[i + 1];
                        marker.updatePosition(startPoint);
                        // The segment's heading is queued on the UI thread before any of its step
                        // positions, so the marker turns before it starts moving along the
                        // segment.
                        UiThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mapView == null) {
                                    return;
                                }
                                marker.setRotate((float)getAngle(startPoint, endPoint));
                            }
                        });

                        // The walk uses latitude as its loop variable (longitude when the slope is
                        // 0); xMoveDistance is the latitude change per step, signed so that
                        // subtracting it moves toward the end point: positive when heading south,
                        // negative when heading north.
                        double slope = getSlope(startPoint, endPoint);
                        boolean moveUp =  (startPoint.latitude > endPoint.latitude );
                        double interception = getInterception(slope, startPoint);
                        double xMoveDistance = moveUp ? getXMoveDistance(slope) :  -1*getXMoveDistance(slope);
                        // Equal latitudes: the latitude does not move, so the longitude is walked.
                        boolean moveLeft = startPoint.longitude > endPoint.longitude;
                        // The loop runs while j is still on the start side of the end coordinate,
                        // so the last posted position falls short of the end point, which is shown
                        // exactly when the next segment posts its start.
                        for (double j = slope == 0 ? startPoint.longitude : startPoint.latitude;
                             slope == 0 ? (j > endPoint.longitude) == moveLeft : (j > endPoint.latitude) == moveUp;
                             j -= slope == 0 ? (moveLeft ? DISTANCE : -DISTANCE) : xMoveDistance) {
                            double currentLatitude = j;
                            final LatLng finalLatLng;
                            if (slope == 0) {
                                finalLatLng = new LatLng(startPoint.latitude, j);
                            } else if (slope == Double.MAX_VALUE) {
                                finalLatLng = new LatLng(currentLatitude, startPoint.longitude);
                            } else {
                                // General case: longitude from the line lat = slope × lng +
                                // interception; e.g. start (0, 0) to (-1, -1) has slope 1 and
                                // interception 0, so latitude -0.5 maps to longitude -0.5.
                                double y = currentLatitude;
                                double x = (y - interception) / slope;
                                finalLatLng = new LatLng(currentLatitude, x);
                            }
                            UiThreadHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mapView == null) {
                                        return;
                                    }
                                    marker.updatePosition(finalLatLng);
                                }
                            });
                            // An interrupt is only logged; the walk carries on with the next step.
                            try {
                                sleep(TIME_INTERVAL);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Checked after every step so a destroyed view ends the thread within
                            // about one TIME_INTERVAL rather than at the end of the route.
                            if (mapView != null && mapView.isDestroyed()) {
                                return;
                            }
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * A due-north segment gives 0 and due-south 180. Otherwise atan gives the line's angle in
     * -90..90 degrees, 180 is added when the segment heads west with some latitude change (dlat ×
     * slope = dlat² / dlng < 0), and 90 is subtracted. Example: (0,0) to (1,1) gives 45 - 90 =
     * -45, while (0,0) to (-1,-1) has the same slope but heads west and gives 45 + 180 - 90 = 135.
     */
    private static double getAngle(LatLng startPoint, LatLng endPoint) {
        double slope = getSlope(startPoint, endPoint);
        if (slope == Double.MAX_VALUE) {
            if (endPoint.latitude > startPoint.latitude) {
                return 0;
            } else {
                return 180;
            }
        }
        float deltAngle = 0;
        if ((endPoint.latitude - startPoint.latitude) * slope < 0) {
            deltAngle = 180;
        }
        double radio = Math.atan(slope);
        double rotate = radio / Math.PI * 180 + deltAngle - 90;
        return rotate;
    }

    /**
     *
     *注释: entercepted of x=0 when slope is certain
     */
    private static double getInterception(double slope, LatLng point) {
        // Latitude where the line through point crosses longitude 0; e.g. (30, 110) with slope 0.5
        // gives 30 - 55 = -25.
        double interception = point.latitude - slope * point.longitude;
        return interception;
    }

    /**
     *
     *注释: slpoe of two points
     */
    private static double getSlope(LatLng fromPoint, LatLng toPoint) {
        // Equal longitudes would divide by zero, so Double.MAX_VALUE marks a north-south segment;
        // callers compare against it exactly.
        if (toPoint.longitude == fromPoint.longitude) {
            return Double.MAX_VALUE;
        }
        double slope = ((toPoint.latitude - fromPoint.latitude) / (toPoint.longitude - fromPoint.longitude));
        return slope;
    }

    /**
     *
     *注释: caculate delt x while distance is DISTANCE
     */
    private static double getXMoveDistance(double slope) {
        // The special case keeps the step nonzero: slope × slope would overflow to infinity and
        // the quotient below would become 0, so the walk would never advance.
        if (slope == Double.MAX_VALUE) {
            return DISTANCE;
        }
        // Latitude change for a step of length DISTANCE along a line of this slope,
        // DISTANCE·|slope|/√(1+slope²); e.g. slope 1 gives about 0.0000141.
        return Math.abs((DISTANCE * slope) / Math.sqrt(1 + slope * slope));
    }
}
