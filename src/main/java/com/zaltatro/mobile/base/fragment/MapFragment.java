/*
 * Base fragment for a map screen that inflates a subclass layout, moves the camera of the map from
 * getMapHost, and listens for locations through the LocationManager2 from getInstance.
 * registerMapListener adds this fragment as a listener and starts location; unregisterMapListener
 * removes it and calls stop. On each update the fragment unregisters itself unless isActive is
 * overridden to return true. A non-zero error code calls GpsHelper's checkGpsEnabled with the
 * activity. The camera helpers do nothing while getMapHost returns null.
 */
package com.zaltatro.mobile.base.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.mitador.ui.BaseFragment;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.config.LocationListeners;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.mobile.map.GpsHelper;

public abstract class MapFragment extends BaseFragment implements
        LocationListeners.LocationListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout id is inflated without a check, unlike LazyFragment, so subclasses must
        // return a real layout.
        View view = inflater.inflate(getLayoutId(), container, false);
        return view;
    }

    protected void registerMapListener() {
        LocationManager2.getInstance(getContext()).addListener(this);
        LocationManager2.getInstance(getContext()).startLocation();
    }

    protected void unregisterMapListener() {
        LocationManager2.getInstance(getContext()).removeListener(this);
        LocationManager2.getInstance(getContext()).stop();
    }

    protected abstract int getLayoutId();

    /**
     * Default false makes onLocationChanged unregister after the first update; override it to
     * return true to keep receiving updates.
     */
    protected boolean isActive() {
        return false;
    }

    @Override
    public void onLocationChanged(GarronexLocation location) {
        // Runs before the error check, so even a failed fix ends further updates when inactive.
        if (!isActive()) {
            unregisterMapListener();
        }
        // Any non-zero code counts as a failure; null is passed as the second argument.
        if (location.getErrCode() != 0) {
            // 定位失败，检查定位权限
            GpsHelper.getInstance().checkGpsEnabled(getActivity(), null);
        }
    }


    /**
     * 缩放地图到指定级别
     */
    protected void zoomTo(int zoom) {
        // getMapHost is called twice, so it should return the same view each time.
        if (null != getMapHost()) {
            // The int zoom level is widened to the float that CameraUpdateFactory.zoomTo takes.
            getMapHost().getMap().moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }

    /**
     * 移动地图中心到目标点
     */
    protected void moveTo(LatLng latLng) {
        if (null != getMapHost()) {
            // moveCamera jumps without animation and keeps the current zoom.
            getMapHost().getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    protected void moveToZoom(LatLng latLng, float zoom) {
        if (null != getMapHost()) {
            getMapHost().getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    protected abstract BaseMapView getMapHost();

    protected void fitBounds(LatLngBounds latLngBounds, int left, int top, int right, int bottom) {
        if (null != getMapHost()) {
            getMapHost().getMap().moveCamera(CameraUpdateFactory.newLatLngBoundsRect(latLngBounds, left, top, right, bottom));
        }
    }
}
