/*
 * Abstract base for map screens: a subclass supplies the layout id and map view, and gets location
 * updates and camera helpers. registerMapListener adds this fragment to the shared
 * LocationManager2 and starts location. By default the first location callback unregisters it,
 * making the listener one-shot, unless keepsMapListener returns true. A non-zero error code
 * triggers a GPS check, and each camera helper does nothing while getMapController returns null.
 */
package com.zaltatro.mobile.carlife.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.config.LocationListeners;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.mobile.map.GpsHelper;

public abstract class MapBaseFragment extends CarBaseFragment implements LocationListeners.LocationListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    protected abstract int getLayoutId();

    protected abstract BaseMapView getMapController();

    protected void registerMapListener() {
        // The listener is added before location starts.
        LocationManager2.getInstance(getContext()).addLocationListener(this);
        LocationManager2.getInstance(getContext()).startLocation();
    }

    protected void unregisterMapListener() {
        LocationManager2.getInstance(getContext()).removeLocationListener(this);
    }

    /**
     * Override to return true to keep getting updates after the first callback.
     */
    protected boolean keepsMapListener() {
        return false;
    }

    @Override
    public void onLocationChanged(GarronexLocation aMapLocation) {
        // Unregistering comes first, so a one-shot listener is removed even when the location has
        // an error.
        if (!keepsMapListener()) {
            unregisterMapListener();
        }
        if (aMapLocation.getErrCode() != 0) {
            // Any non-zero error code triggers the GPS check, passing null as the second argument.
            GpsHelper.getInstance().checkGpsEnabled(getActivity(), null);
        }
    }

    protected void zoomCamera(int level) {
        // getMapController is called again for each use, and the camera moves without animation.
        if (getMapController() != null) {
            getMapController().getMap().moveCamera(CameraUpdateFactory.zoomTo(level));
        }
    }

    protected void moveCamera(LatLng position) {
        if (getMapController() != null) {
            getMapController().getMap().moveCamera(CameraUpdateFactory.newLatLng(position));
        }
    }

    protected void moveCameraWithZoom(LatLng position, float zoom) {
        if (getMapController() != null) {
            getMapController().getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(position, zoom));
        }

    }

    /**
     * The bounds are fitted inside a rectangle given by four pixel values, passed to
     * newLatLngBoundsRect.
     */
    protected void fitBounds(LatLngBounds bounds, int left, int top, int right, int bottom) {
        if (getMapController() != null) {
            getMapController().getMap().moveCamera(CameraUpdateFactory.newLatLngBoundsRect(bounds, left, top, right, bottom));
        }
    }
}
