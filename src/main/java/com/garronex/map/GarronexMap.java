/*
 * Thin facade over one AMap instance, created by GarronexBaseMapView.init and returned by its
 * getMap. Most calls first ask the owning view whether onDestroy has run and then forward to the
 * AMap. The AMap reference is never cleared here, so that flag is what stops calls after
 * destruction. Markers come back wrapped as GarroNexMarker bound to the same view, and drive
 * routing is handed to the services RouteSearch, which delivers results asynchronously to the
 * caller's listener.
 */
package com.garronex.map;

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

public class GarronexMap {
    /**
     * Kept for the facade's whole life; the view's onDestroy clears only its own copy.
     */
    private AMap aMap;
    private GarronexBaseMapView mapView;

    public GarronexMap(GarronexBaseMapView mapView, AMap aMap) {
        this.mapView = mapView;
        this.aMap = aMap;
    }

    public AMap getOriginalMap() {
        return aMap;
    }
    /**
     * Only markers AMap reports as on screen are considered; a null bounds keeps all of them,
     * otherwise a marker stays when bounds contains its position. Returns null when destroyed or
     * when AMap gives no list, an empty list when nothing matches, and new wrappers on each call.
     */
    public List<GarroNexMarker> getMarkersInBounds(LatLngBounds bounds) {
        if (mapView.isDestroyed()) return null;

        List<Marker> original = aMap.getMapScreenMarkers();
        if (original == null) return null;
        List<GarroNexMarker> wrapMarkers = new ArrayList<>();
        for (Marker marker : original) {
            if (bounds != null && !bounds.contains(marker.getPosition())) continue;
            GarroNexMarker wrapMarker = new GarroNexMarker(mapView,marker);
            wrapMarkers.add(wrapMarker);
        }
        return wrapMarkers;
    }

    public void addHeatMap(TileOverlayOptions heatMap) {
        if (!mapView.isDestroyed())
            aMap.addTileOverlay(heatMap);
    }

    /**
     * @param screenPoint 以地图左上角为坐标定位点
     */
    public void setCompassPosition(Point screenPoint) {
        if (mapView.isDestroyed()) return;
    }

    public void setCompassIcon(Bitmap bitmap) {
        if (mapView.isDestroyed()) return;
    }

    public void setMyLocationEnabled(boolean isEnabled) {
        if (!mapView.isDestroyed())
            aMap.setMyLocationEnabled(isEnabled);
    }

    /**
     * 设置我的位置样式属性
     *
     * @param myLocationStyle 样式对象
     */
    public void setupLocationStyle(MyLocationStyle myLocationStyle) {
        if (mapView != null) {
            aMap.setMyLocationStyle(myLocationStyle);
        }
    }

    /**
     * 设置Marker弹出的信息窗体
     *
     * @param adapter 窗体适配器
     */
    public void setInfoWindowAdapter(AMap.InfoWindowAdapter adapter) {
        if (mapView != null) {
            aMap.setInfoWindowAdapter(adapter);
        }
    }

    /**
     * 设置我的位置监听
     *
     * @param listener 位置变化时监听
     */
    public void setMyLocationChangeListener(AMap.OnMyLocationChangeListener listener) {
        if (mapView != null) {
            aMap.setOnMyLocationChangeListener(listener);
        }
    }

    /**
     * 操作动画
     *
     * @param cameraUpdate CameraUpdateFactory.XXX
     */
    public void animateCameraUpdate(CameraUpdate cameraUpdate) {
        if (!mapView.isDestroyed())
            aMap.animateCamera(cameraUpdate);
    }

    public void setTrafficEnabled(boolean isEnable) {
        if (!mapView.isDestroyed())
            aMap.setTrafficEnabled(isEnable);
    }

    /**
     * Reports false after destruction without asking the AMap.
     */
    public boolean isTrafficEnabled() {
        if (!mapView.isDestroyed()) {
            if (aMap != null) return aMap.isTrafficEnabled();
        }
        return false;
    }

    /**
     * 地图移动
     *
     * @param update 移动参数
     */
    public final void moveCamera(CameraUpdate update) {
        if (!mapView.isDestroyed())
            aMap.moveCamera(update);
    }

    /**
     * @return 地图的相机位置
     */
    public final CameraPosition getCameraPosition() {
        return aMap.getCameraPosition();
    }

    /**
     * 添加点
     *
     * @param markerOptions 点控件
     * @return 点Marker
     */
    public final GarroNexMarker addMarker(MarkerOptions markerOptions) {
        Marker originalMarker = aMap.addMarker(markerOptions);
        // Each added marker gets a fresh GarroNexMarker tied to the owning view.
        GarroNexMarker wrapMarker = new GarroNexMarker(mapView,originalMarker);
        return wrapMarker;
    }

    public Polyline addPolyLine(PolylineOptions polylineOptions){
        if (!mapView.isDestroyed()){
            return aMap.addPolyline(polylineOptions);
        }
        // Null after destruction, so callers must handle a missing polyline.
        return null;
    }
    public void routeSearchByCar(Context context, LatLonPoint startPoint, LatLonPoint endPoint, RouteSearch.OnRouteSearchListener onRouteSearchListener) {
        // A new RouteSearch is built per call and no reference to it is kept; the drive route
        // result reaches only the given listener, through the SDK's asynchronous callback.
        RouteSearch routeSearch = new RouteSearch(context);
        routeSearch.setRouteSearchListener(onRouteSearchListener);
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(startPoint, endPoint);
        RouteSearch.DriveRouteQuery driveRouteQuery = new RouteSearch.DriveRouteQuery(fromAndTo, 0, null,
                null, null);
        routeSearch.calculateDriveRouteAsyn(driveRouteQuery);
    }

    /**
     * 世界点转屏幕点/屏幕点转世界点
     *
     * @return 投影对象
     */
    public final Projection getProjection() {
        return aMap.getProjection();
    }

    /**
     * 是否启动地图的个性化
     *
     * @param enable 个性化状态
     */
    public void setMapCustomEnable(boolean enable) {
        if (!mapView.isDestroyed()&&aMap!=null) {
            aMap.setMapCustomEnable(enable);
        }
    }

    /**
     * 加载自定义样式地图
     *
     * @param path 文件路径
     */
    public void setCustomMapStylePath(String path) {
        if (!mapView.isDestroyed()&&aMap!=null) {
            aMap.setCustomMapStylePath(path);
        }
    }

    public void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
        // A null listener is ignored, so passing null leaves the current click listener in place.
        if (!mapView.isDestroyed()&& aMap!=null&&listener !=null) {
            aMap.setOnMarkerClickListener(listener);
        }
    }
}
