/* Stand-in for the AMap 3D map SDK (com.amap.api.maps), which needs native code for Android devices: see README "Maps". */
package com.amap.api.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.MyTrafficStyle;
import com.amap.api.maps.model.Polygon;
import com.amap.api.maps.model.PolygonOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlayOptions;

import java.util.ArrayList;
import java.util.List;

/** Keeps the camera and the overlays that the code sets, reports them back and fires the listeners. */
public class AMap implements Marker.Owner, Polyline.Owner {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_NIGHT = 3;

    public interface OnMapLoadedListener { void onMapLoaded(); }
    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
        void onCameraChangeFinish(CameraPosition position);
    }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }
    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);
        void onMarkerDrag(Marker marker);
        void onMarkerDragEnd(Marker marker);
    }
    public interface OnMapClickListener { void onMapClick(LatLng latLng); }
    public interface OnMapTouchListener { void onTouch(MotionEvent event); }
    public interface OnPolylineClickListener { void onPolylineClick(Polyline polyline); }
    public interface OnMyLocationChangeListener { void onMyLocationChange(Location location); }
    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);
        View getInfoContents(Marker marker);
    }
    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final Projection projection = new Projection(this);
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<TileOverlayOptions> tileOverlays = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(39.90865, 116.39751), 10, 0, 0);
    private float maxZoom = Projection.MAX_ZOOM, minZoom = Projection.MIN_ZOOM;
    private boolean loaded, myLocationEnabled, trafficEnabled, customEnabled;
    private String customStylePath;
    private int mapType = MAP_TYPE_NORMAL;
    private MyLocationStyle myLocationStyle;
    private MyTrafficStyle myTrafficStyle;
    private Location myLocation;
    private OnMapLoadedListener mapLoadedListener;
    private OnCameraChangeListener cameraChangeListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;
    private OnMapClickListener mapClickListener;
    private OnMapTouchListener mapTouchListener;
    private OnPolylineClickListener polylineClickListener;
    private OnMyLocationChangeListener myLocationChangeListener;
    private InfoWindowAdapter infoWindowAdapter;

    AMap(View view) {
        this.view = view;
    }

    int getViewWidth() { return view.getWidth(); }
    int getViewHeight() { return view.getHeight(); }

    /** Called by the map view once it has a size. */
    void onLaidOut() {
        if (loaded) return;
        loaded = true;
        if (mapLoadedListener != null) mapLoadedListener.onMapLoaded();
    }

    boolean isLoaded() { return loaded; }

    public CameraPosition getCameraPosition() { return camera; }
    public Projection getProjection() { return projection; }
    public UiSettings getUiSettings() { return uiSettings; }
    public float getMaxZoomLevel() { return maxZoom; }
    public float getMinZoomLevel() { return minZoom; }
    public void setMaxZoomLevel(float zoom) { maxZoom = zoom; }
    public void setMinZoomLevel(float zoom) { minZoom = zoom; }

    public void moveCamera(CameraUpdate update) {
        CameraPosition next = update.change.apply(camera, view.getWidth(), view.getHeight());
        float zoom = Math.max(minZoom, Math.min(maxZoom, next.zoom));
        camera = new CameraPosition(next.target == null ? camera.target : next.target, zoom, next.tilt, next.bearing);
        view.invalidate();
        if (cameraChangeListener != null) {
            cameraChangeListener.onCameraChange(camera);
            cameraChangeListener.onCameraChangeFinish(camera);
        }
    }

    /**
     * Jumps straight to the new camera and fires onCameraChange and onCameraChangeFinish back to
     * back, whereas AMap animates the move over time before the finish callback.
     */
    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    @Override
    public void removeMarker(Marker marker) {
        markers.remove(marker);
        view.invalidate();
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(this, options);
        polylines.add(polyline);
        view.invalidate();
        return polyline;
    }

    @Override
    public void removePolyline(Polyline polyline) {
        polylines.remove(polyline);
        view.invalidate();
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        polygons.add(polygon);
        view.invalidate();
        return polygon;
    }

    /** Metres on the ground of one pixel at the camera's centre (Web Mercator, earth radius 6378137 m). */
    public float getScalePerPixel() {
        return (float) (Math.cos(Math.toRadians(camera.target.latitude)) * 2 * Math.PI * 6378137
                / (Projection.TILE * Math.pow(2, camera.zoom)));
    }

    /**
     * The options are only kept in a list and nothing is returned, while AMap returns a
     * TileOverlay for the added layer.
     */
    public void addTileOverlay(TileOverlayOptions options) {
        tileOverlays.add(options);
    }

    public List<Marker> getMarkers() { return new ArrayList<>(markers); }
    public List<Polyline> getPolylines() { return new ArrayList<>(polylines); }

    /** The markers whose position falls inside the view. */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> onScreen = new ArrayList<>();
        for (Marker marker : markers) {
            if (marker.getPosition() == null) continue;
            android.graphics.Point p = projection.toScreenLocation(marker.getPosition());
            if (p.x >= 0 && p.y >= 0 && p.x <= view.getWidth() && p.y <= view.getHeight()) onScreen.add(marker);
        }
        return onScreen;
    }

    public void clear() {
        for (Marker marker : new ArrayList<>(markers)) marker.remove();
        for (Polyline polyline : new ArrayList<>(polylines)) polyline.remove();
        tileOverlays.clear();
        polygons.clear();
    }
    public int getMapType() { return mapType; }
    /**
     * Traffic, traffic style and custom map style settings are only stored in this stub, unlike
     * AMap, which applies them to the map it draws.
     */
    public void setTrafficEnabled(boolean enabled) { trafficEnabled = enabled; }
    public boolean isTrafficEnabled() { return trafficEnabled; }
    public void setMyTrafficStyle(MyTrafficStyle style) { myTrafficStyle = style; }
    public void setMapCustomEnable(boolean enabled) { customEnabled = enabled; }
    public void setCustomMapStylePath(String path) { customStylePath = path; }
    public void setMyLocationStyle(MyLocationStyle style) { myLocationStyle = style; }
    public Location getMyLocation() { return myLocation; }

    /** Turns the location layer on: the device reports its position once, after the current message. */
    public void setMyLocationEnabled(boolean enabled) {
        // The position is fixed once per call, unlike AMap, whose location layer keeps updating as
        // the device moves.
        myLocationEnabled = enabled;
        if (!enabled) return;
        handler.post(() -> {
            if (!myLocationEnabled) return;
            myLocation = AMapLocation.fromDevice();
            view.invalidate();
            if (myLocationChangeListener != null) myLocationChangeListener.onMyLocationChange(myLocation);
        });
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) { mapLoadedListener = listener; }
    public void setOnCameraChangeListener(OnCameraChangeListener listener) { cameraChangeListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    /**
     * The drag and polyline-click listeners are stored but never called in this stub, unlike AMap,
     * which fires them on marker drags and polyline taps.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) { markerDragListener = listener; }
    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }
    public void setOnMapTouchListener(OnMapTouchListener listener) { mapTouchListener = listener; }
    public void setOnPolylineClickListener(OnPolylineClickListener listener) { polylineClickListener = listener; }
    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) { myLocationChangeListener = listener; }
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) { infoWindowAdapter = adapter; }

    /** A tap on the view: the top marker under it gets the click, else the map does. */
    boolean onTap(MotionEvent event) {
        if (mapTouchListener != null) mapTouchListener.onTouch(event);
        Marker hit = null;
        for (Marker marker : markers) {
            if (!marker.isVisible() || !marker.isClickable() || marker.getPosition() == null) continue;
            android.graphics.Point p = projection.toScreenLocation(marker.getPosition());
            int half = 24 * Math.max(1, (int) view.getResources().getDisplayMetrics().density);
            if (Math.abs(p.x - event.getX()) <= half && Math.abs(p.y - event.getY()) <= half
                    && (hit == null || marker.getZIndex() >= hit.getZIndex())) {
                hit = marker;
            }
        }
        if (hit != null) {
            if (markerClickListener == null || !markerClickListener.onMarkerClick(hit)) hit.showInfoWindow();
            return true;
        }
        if (mapClickListener != null) {
            mapClickListener.onMapClick(projection.fromScreenLocation(new android.graphics.Point((int) event.getX(), (int) event.getY())));
        }
        return true;
    }
}
