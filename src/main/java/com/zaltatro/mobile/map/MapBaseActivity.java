/*
 * Base for map screens: onCreate inflates the layout given by getLayoutId, and the camera helpers
 * act on whatever TextureAMapView getMapView returns, doing nothing while it is null, which is the
 * default. startLocation registers the activity with LocationManager2 and starts it.
 * onLocationChanged removes the listener after the first fix unless a subclass overrides
 * keepLocationActive to return true.
 */
package com.zaltatro.mobile.map;

import android.os.Bundle;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.map.TextureAMapView;
import com.zaltatro.map.config.LocationListeners;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;

import java.util.List;

public abstract class MapBaseActivity extends ZDBaseActivity implements LocationListeners.LocationListener {

    private static final String TAG = "MapBaseActivity";

    protected void startLocation() {
        LocationManager2.getInstance(this).addLocationListener(this);

        LocationManager2.getInstance(this).startLocation();
        SimpleLog.debug(TAG, "map base activity start location");
    }

    /**
     * Only removes this activity as a listener; LocationManager2 itself gets no stop call here.
     */
    protected void stopLocation() {
        LocationManager2.getInstance(this).removeLocationListener(this);
        SimpleLog.debug(TAG, "map base activity stop location");
    }

    @Override
    public void onLocationChanged(GarronexLocation location) {
        if (!keepLocationActive()) stopLocation();
    }


    /**
     * Subclasses return true to keep receiving fixes after the first one.
     */
    protected boolean keepLocationActive() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses can look up views and fragments only after this call, so their own onCreate
        // work has to follow super.onCreate.
        setContentView(getLayoutId());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    protected abstract int getLayoutId();


    /**
     * The default null turns every camera helper below into a no-op; subclasses return their map
     * view.
     */
    protected TextureAMapView getMapView() {
        return null;
    }

    /**
     *
     * @param zoomValue
     *            缩放级别
     */
    protected void setZoom(int zoomValue) {
        if (getMapView() != null) {
            getMapView().getMap().moveCamera(CameraUpdateFactory.zoomTo(zoomValue));
        }
    }

    /**
     *
     * @param geoPoint
     *            经纬度
     */
    protected void moveCamera(LatLng geoPoint) {
        // Invalid coordinates are ignored instead of moving the camera.
        if (!CoordinateUtils.isValidLatLng(geoPoint)) {
            return;
        }
        if (getMapView() != null) {
            getMapView().getMap().moveCamera(CameraUpdateFactory.newLatLng(geoPoint));
        }
    }

    protected void updateCamera(CameraUpdate update) {
        if (getMapView() != null) {
            getMapView().getMap().moveCamera(update);
        }
    }

    /**
     *
     * @param geoPoint
     *            经纬度
     * @param zoomValue
     *            缩放级别
     */
    protected void moveCameraWithZoom(LatLng geoPoint, int zoomValue) {
        if (!CoordinateUtils.isValidLatLng(geoPoint)) {
            return;
        }
        if (getMapView() != null) {
            getMapView().getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(geoPoint, zoomValue));
        }
    }


    /**
     * Bounds come from MapUtils.computeBounds over all the points, and the four values are screen
     * padding around them.
     */
    protected void fitBounds(List<LatLng> geoPoints, int left, int top, int right, int bottom) {
        if (getMapView() != null) {
            getMapView().getMap().moveCamera(CameraUpdateFactory.newLatLngBoundsRect(
                    MapUtils.computeBounds(geoPoints),
                    left,
                    top,
                    right,
                    bottom));
        }
    }

}
