/*
 * Keeps the motorcade page's map markers in step with the members' data. addMarker, updateMarker
 * and showRoute all go through placeMarker, which swaps a member's marker for a new one sized by
 * its highlight; updatePosition and updateMembers only move markers that already exist. The
 * markers map is the shared state, and each userId has at most one marker in it and on the map at
 * a time. Route searches answer asynchronously, so routeRequest numbers each one and clearRoute
 * bumps it, which lets late answers be dropped. setupMapListeners must be called before taps can
 * reach the MarkerListener, and destroy takes everything off the map and drops the listener.
 */
package com.zaltatro.mobile.map;

import android.content.Context;
import android.graphics.Bitmap;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.map.TextureAMapView;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.map.route.DriveRouteOverlay;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.MotorcadeAllOnlineData;
import com.zaltatro.mobile.socket.model.CoordinateStreamMsg;
import com.zaltatro.mobile.socket.model.UpdateDestMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The motorcade page's markers: one avatar marker per member, keyed by userId (its object is the
 * member's list entry), the destination marker and the route of the highlighted member to it.
 * A highlighted member (isSelect) gets a larger avatar.
 */
public class MarkerCache implements AMap.OnMarkerClickListener {

    /**
     * Receives only taps on member markers, forwarded from onMarkerClick.
     */
    public interface MarkerListener {
        void onMarkerClick(Marker marker);
    }

    /**
     * Avatar edge length in dp for an ordinary member; placeMarker converts it to pixels.
     */
    private static final float AVATAR_DP = 36F;
    /**
     * Edge length for the highlighted member; focusOn also uses it as camera padding.
     */
    private static final float SELECTED_AVATAR_DP = 52F;

    private final Context context;
    private final TextureAMapView mapView;
    /**
     * Maps userId to that member's current marker; placeMarker keeps one entry per user.
     */
    private final Map<String, MarkerOverlay> markers = new HashMap<>();
    private MarkerOverlay destinationMarker;
    private DriveRouteOverlay routeOverlay;
    private MarkerListener markerListener;
    /**
     * Number of the latest route search; a search whose captured number no longer matches is
     * ignored when it answers.
     */
    private int routeRequest;

    public MarkerCache(Context context, TextureAMapView mapView) {
        this.context = context;
        this.mapView = mapView;
    }

    /** Starts with no markers. */
    public void init() {
        markers.clear();
        destinationMarker = null;
        routeOverlay = null;
    }

    /** Marker taps on the map reach the MarkerListener. */
    public void setupMapListeners() {
        mapView.getMap().setOnMarkerClickListener(this);
    }

    public void setMarkerListener(MarkerListener markerListener) {
        this.markerListener = markerListener;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Only markers whose object is a member entry reach the listener and are consumed;
        // returning false leaves other taps to the map's default handling.
        if (markerListener != null && marker.getObject() instanceof MotorcadeAllOnlineData.ResultBean.DataBean) {
            markerListener.onMarkerClick(marker);
            return true;
        }
        return false;
    }

    /**
     * Returns the live map, not a copy, so a caller's changes alter the cache itself.
     */
    public Map<String, MarkerOverlay> getMarkers() {
        return markers;
    }

    /** Puts the member's avatar marker at the member's position (replacing an earlier one). */
    public void addMarker(MotorcadeAllOnlineData.ResultBean.DataBean member, Bitmap avatar) {
        placeMarker(member, new LatLng(member.lat, member.lng), avatar);
    }

    /** A member who has just joined: the same marker as addMarker. */
    public void addNewMemberMarker(MotorcadeAllOnlineData.ResultBean.DataBean member, Bitmap avatar) {
        addMarker(member, avatar);
    }

    /**
     * Redraws the member's marker for its highlight state. The own marker (self) is placed at the
     * position last written into the entry; another member's marker keeps where it is.
     */
    public void updateMarker(MotorcadeAllOnlineData.ResultBean.DataBean member, boolean self, Bitmap avatar) {
        MarkerOverlay old = markers.get(member.userId);
        // updatePosition writes the own position into the entry, but streamed positions only move
        // other members' markers (updateMembers). So for others the marker holds the newer
        // position, and the entry is only the fallback when there is no marker yet.
        LatLng position = self || old == null || old.getPosition() == null
                ? new LatLng(member.lat, member.lng) : old.getPosition();
        placeMarker(member, position, avatar);
    }

    /** Moves the own marker to a new fix. */
    public void updatePosition(LatLng latLng, MotorcadeAllOnlineData.ResultBean.DataBean self) {
        // The entry is written too, so a later updateMarker with self true redraws the marker at
        // this fix.
        self.lat = latLng.latitude;
        self.lng = latLng.longitude;
        MarkerOverlay marker = markers.get(self.userId);
        // Without a marker only the entry changes; the next placeMarker for this member uses it.
        if (marker != null) {
            marker.setPosition(latLng);
        }
    }

    /** Moves each member's marker to the last coordinate the stream carries for it. */
    public void updateMembers(List<CoordinateStreamMsg.Member> members) {
        if (members == null) {
            return;
        }
        for (CoordinateStreamMsg.Member member : members) {
            MarkerOverlay marker = markers.get(member.userId);
            // Members with no marker or no coordinates are skipped; this method never adds
            // markers.
            if (marker == null || member.coordinates == null || member.coordinates.isEmpty()) {
                continue;
            }
            // Only the newest fix is used; with three coordinates it takes index 2, and earlier
            // points are not shown.
            CoordinateStreamMsg.Coordinate last = member.coordinates.get(member.coordinates.size() - 1);
            marker.setPosition(new LatLng(last.lat, last.lng));
        }
    }

    public void removeMarker(String userId) {
        // An unknown userId is a no-op.
        MarkerOverlay marker = markers.remove(userId);
        if (marker != null) {
            marker.removeFromMap();
        }
    }

    /** Shows the motorcade's destination (replacing an earlier one). */
    public void showDestination(UpdateDestMessage destination) {
        // Removing the old marker first keeps a single destination marker on the map.
        if (destinationMarker != null) {
            destinationMarker.removeFromMap();
        }
        destinationMarker = new MarkerOverlay(mapView, new LatLng(destination.lat, destination.lng),
                R.drawable.motorcade_destination_marker);
        destinationMarker.addToMap();
    }

    /**
     * Draws the member's marker and the driving route from the member (start, or the member's
     * position when start is null) to the destination, replacing an earlier route.
     */
    public void showRoute(MotorcadeAllOnlineData.ResultBean.DataBean member, LatLng destination, LatLng start, Bitmap avatar) {
        // Incremented before anything else, so an earlier search still in flight is ignored even
        // when this call returns early because destination is null.
        final int request = ++routeRequest;
        MarkerOverlay old = markers.get(member.userId);
        // The order of choice is start, then the marker's current position (newer for streamed
        // members), then the entry's lat/lng.
        final LatLng from = start != null ? start : old != null && old.getPosition() != null
                ? old.getPosition() : new LatLng(member.lat, member.lng);
        placeMarker(member, from, avatar);
        if (destination == null) {
            return;
        }
        final LatLonPoint origin = new LatLonPoint(from.latitude, from.longitude);
        final LatLonPoint end = new LatLonPoint(destination.latitude, destination.longitude);
        mapView.getMap().searchDriveRoute(context, origin, end, new RouteSearch.OnRouteSearchListener() {
            @Override
            public void onDriveRouteSearched(DriveRouteResult result, int code) {
                // Drawn only when the search reports 1000 with at least one path, the view still
                // exists and no newer showRoute or clearRoute has run; a search numbered 3 that
                // answers after routeRequest reached 4 is dropped.
                if (code != 1000 || result == null || result.getPaths() == null || result.getPaths().isEmpty()
                        || mapView.isDestroyed() || request != routeRequest) {
                    return;
                }
                // Clears the previous route first; the counter bump inside clearRoute does no harm
                // because this answer has already been accepted.
                clearRoute();
                // Only the first path of the result is drawn.
                routeOverlay = new DriveRouteOverlay(context, mapView.getMap(), result.getPaths().get(0), origin, end);
                routeOverlay.drawRoute();
            }

            // Only driving routes are searched, so the other callbacks stay empty.
            @Override
            public void onBusRouteSearched(BusRouteResult result, int code) {
            }

            @Override
            public void onWalkRouteSearched(WalkRouteResult result, int code) {
            }

            @Override
            public void onRideRouteSearched(RideRouteResult result, int code) {
            }
        });
    }

    /** Moves the camera to take in every member marker and the given point. */
    public void focusOn(LatLng latLng) {
        List<LatLng> points = new ArrayList<>();
        // A null point leaves the camera fitting the markers alone.
        if (latLng != null) {
            points.add(latLng);
        }
        for (MarkerOverlay marker : markers.values()) {
            if (marker.getPosition() != null) {
                points.add(marker.getPosition());
            }
        }
        // With one point the camera centres on it and keeps its zoom; with no points it does not
        // move.
        if (points.size() == 1) {
            mapView.getMap().animateCamera(CameraUpdateFactory.newLatLng(points.get(0)));
        } else if (points.size() > 1) {
            // Padding by the selected avatar size keeps avatars at the edges, which are drawn
            // centred on their positions, inside the view.
            int padding = DisplayUtils.dp2px(context, SELECTED_AVATAR_DP);
            mapView.getMap().animateCamera(CameraUpdateFactory.newLatLngBounds(MapUtils.computeBounds(points), padding));
        }
    }

    public void clearRoute() {
        // Bumped even when no route is drawn, so a search still pending from showRoute cannot draw
        // after the clear.
        routeRequest++;
        if (routeOverlay != null) {
            routeOverlay.clearPolyline();
            routeOverlay = null;
        }
    }

    /** Takes the member and destination markers off the map; the cache keeps its entries. */
    public void clearMarkers() {
        for (MarkerOverlay marker : markers.values()) {
            marker.removeFromMap();
        }
        if (destinationMarker != null) {
            destinationMarker.removeFromMap();
            destinationMarker = null;
        }
    }

    public void destroy() {
        // The route goes first, then the markers leave the map, then the entries and the listener
        // are dropped, leaving the cache empty.
        clearRoute();
        clearMarkers();
        markers.clear();
        markerListener = null;
    }

    private void placeMarker(MotorcadeAllOnlineData.ResultBean.DataBean member, LatLng position, Bitmap avatar) {
        // Removing the old marker before adding the new one keeps one marker per userId on the
        // map.
        MarkerOverlay old = markers.remove(member.userId);
        if (old != null) {
            old.removeFromMap();
        }
        // The highlight is read from the entry at redraw time, so after isSelect changes, the
        // marker is resized only by a call through placeMarker (updateMarker or showRoute).
        int size = DisplayUtils.dp2px(context, member.isSelect ? SELECTED_AVATAR_DP : AVATAR_DP);
        MarkerOverlay marker = new MarkerOverlay(mapView);
        // Anchor 0.5, 0.5 centres the avatar on the position, and the bitmap is scaled to a
        // size-by-size square.
        marker.setMarkerOptions(new MarkerOptions()
                .position(position)
                .anchor(0.5F, 0.5F)
                .icon(BitmapDescriptorFactory.fromBitmap(Bitmap.createScaledBitmap(avatar, size, size, true))));
        marker.addToMap();
        // The member entry is attached to the marker as its tag.
        marker.setTag(member);
        markers.put(member.userId, marker);
    }
}
