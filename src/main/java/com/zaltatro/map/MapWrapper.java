/*
 * A thin wrapper around one AMap, created by each BaseMapView in init, forwards camera, overlay,
 * marker, traffic, style and listener calls. Most methods first ask the owning view whether it was
 * destroyed and then return early (null, false or nothing). They do this because the AMap
 * reference kept here outlives the view's own. Markers come back as MarkerWrapper objects tied to
 * the same view. getCameraPosition, addMarker, getProjection and searchDriveRoute call through
 * without any check.
 */
package com.zaltatro.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.model.TileOverlayOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.RouteSearch;

import java.util.ArrayList;
import java.util.List;

/**
 * 封装地图功能
 */
public class MapWrapper {

    /**
     * The owning view is used for its destroyed flag and passed to each MarkerWrapper.
     */
    private BaseMapView mapView;
    /**
     * Set once in the constructor and never cleared here.
     */
    private AMap aMap;

    public MapWrapper(BaseMapView baseMapView, AMap aMap) {
        mapView = baseMapView;
        this.aMap = aMap;
    }

    public AMap getAMap() {
        return aMap;
    }


    /**
     * Wraps the markers the SDK reports as on screen, keeping only those inside latLngBounds.
     * Returns null when destroyed or when the SDK gives no list, and an empty list when nothing
     * matches.
     */
    public List<MarkerWrapper> getMarkersInBounds(LatLngBounds latLngBounds) {
        if (mapView.isDestroyed())
            return null;

        List<Marker> markers = aMap.getMapScreenMarkers();
        if (markers == null)
            return null;

        List<MarkerWrapper> markerWrappers = new ArrayList<>();
        for (Marker marker : markers) {
            // With null bounds, the first test is false and every marker is kept; with bounds, a
            // marker whose position lies outside them is skipped.
            if (latLngBounds != null && !latLngBounds.contains(marker.getPosition()))
                continue;
            MarkerWrapper markerDelegate = new MarkerWrapper(mapView, marker);
            markerWrappers.add(markerDelegate);
        }
        return markerWrappers;
    }


    public void addTileOverlay(TileOverlayOptions tileOverlayOptions) {
        if (mapView.isDestroyed())
            return;

        aMap.addTileOverlay(tileOverlayOptions);
    }


    public void setCenterPoint(Point point) {
        if (mapView.isDestroyed())
            return;
    }


    public void setOverlayBitmap(Bitmap bitmap) {
        if (mapView.isDestroyed())
            return;
    }


    public void setMaxZoom(float maxLevel) {
        // Also checks for a null view or map before calling the SDK.
        if (mapView == null || mapView.isDestroyed())
            return;

        if (aMap == null)
            return;

        aMap.setMaxZoomLevel(maxLevel);
    }

    public void setMyLocationEnabled(boolean b) {
        if (mapView.isDestroyed())
            return;
        aMap.setMyLocationEnabled(b);
    }


    public void setMyLocationStyle(MyLocationStyle myLocationStyle) {
        if (mapView == null)
            return;
        aMap.setMyLocationStyle(myLocationStyle);
    }


    /**
     * 设置Info窗口
     *
     * @param infoWindowAdapter
     */
    public void setInfoWindowAdapter(AMap.InfoWindowAdapter infoWindowAdapter) {
        if (mapView == null)
            return;
        aMap.setInfoWindowAdapter(infoWindowAdapter);
    }

    /**
     * 设置定位监听
     *
     * @param onMyLocationChangeListener
     */
    public void setOnMyLocationChangeListener(AMap.OnMyLocationChangeListener onMyLocationChangeListener) {
        if (mapView == null)
            return;
        aMap.setOnMyLocationChangeListener(onMyLocationChangeListener);
    }

    /**
     * 以动画方式改变地图状态
     *
     * @param cameraUpdate
     */
    public void animateCamera(CameraUpdate cameraUpdate) {
        if (mapView.isDestroyed())
            return;

        aMap.animateCamera(cameraUpdate);
    }


    /**
     * 路况状态开关
     *
     * @param b
     */
    public void setTrafficEnabled(boolean b) {
        if (mapView.isDestroyed())
            return;
        aMap.setTrafficEnabled(b);
    }


    public boolean isTrafficEnabled() {
        // After destroy this reports false instead of querying the map.
        if (!mapView.isDestroyed() && aMap != null) {
            return aMap.isTrafficEnabled();
        }
        return false;
    }


    /**
     * 改变地图状态
     *
     * @param cameraUpdate
     */
    public final void moveCamera(CameraUpdate cameraUpdate) {
        if (mapView.isDestroyed())
            return;
        // Applies the update at once instead of animating like animateCamera.
        aMap.moveCamera(cameraUpdate);
    }


    public final CameraPosition getCameraPosition() {
        return aMap.getCameraPosition();
    }


    /**
     * 添加标记
     *
     * @param markerOptions
     * @return
     */
    public final MarkerWrapper addMarker(MarkerOptions markerOptions) {
        Marker marker = aMap.addMarker(markerOptions);
        // The wrapper shares the owning view, like those built by getMarkersInBounds.
        return new MarkerWrapper(mapView, marker);
    }


    public Polyline addPolyline(PolylineOptions lines) {
        // Null after destroy, so callers must allow for no polyline being returned.
        if (mapView.isDestroyed())
            return null;
        return aMap.addPolyline(lines);
    }

    /**
     * 开启驾车路线搜索
     *
     * @param startPoint
     * @param endPoint
     * @param l
     */
    public void searchDriveRoute(Context context, LatLonPoint startPoint, LatLonPoint endPoint, RouteSearch.OnRouteSearchListener l) {
        // 初始化routeSearch 对象
        RouteSearch routeSearch = new RouteSearch(context);
        // Results arrive later on the given listener. A new RouteSearch is made on each call and
        // the map is left untouched.
        routeSearch.setRouteSearchListener(l);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        // 开始异步路径规划
        RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null, null, null);
        routeSearch.calculateDriveRouteAsyn(query);
    }


    public final Projection getProjection() {
        return aMap.getProjection();
    }


    public void setCustomMapEnabled(boolean enable) {
        if (!mapView.isDestroyed() && aMap != null) {
            aMap.setMapCustomEnable(enable);
        }
    }


    public void setCustomMapStylePath(String filePath) {
        if (!mapView.isDestroyed() && aMap != null) {
            aMap.setCustomMapStylePath(filePath);
        }
    }

    /**
     * 点击标记的监听
     *
     * @param onMarkerClickListener
     */
    public void setOnMarkerClickListener(AMap.OnMarkerClickListener onMarkerClickListener) {
        // A null listener is ignored, so this cannot clear a listener set earlier.
        if (!mapView.isDestroyed() && aMap != null && onMarkerClickListener != null) {
            aMap.setOnMarkerClickListener(onMarkerClickListener);
        }
    }


}
