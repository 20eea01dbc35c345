/*
 * Base for screens that combine the photo-taking base with an AMap view and one-shot location.
 * startLocation registers this activity with the LocationManager2 singleton and starts it. By
 * default the first onLocationChanged unregisters it again, unless a subclass returns true from
 * isKeepLocating. The camera helpers read the map from getMapContainer and do nothing when it
 * returns null.
 */
package com.zaltatro.mobile.base.activity;

import android.os.Bundle;

import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.mitador.log.simplelog.SimpleLog;
import com.zaltatro.map.TextureAMapView;
import com.zaltatro.map.config.LocationListeners;
import com.zaltatro.map.config.LocationManager2;
import com.zaltatro.map.config.GarronexLocation;
import com.zaltatro.mobile.map.MapUtils;

import java.util.List;

public abstract class MapPhotoBaseActivity extends ZDTakePhotoBaseActivity implements LocationListeners.LocationListener {
    private static final String TAG = "MapPhotoBaseActivity";

    //region help
    protected void startLocation() {
        LocationManager2.getInstance(this).addListener(this);
        LocationManager2.getInstance(this).startLocation();
        SimpleLog.debug(TAG, "map base activity start location");
    }

    protected void stopLocation() {
        // Only removes this listener; it makes no stop call on LocationManager2.
        LocationManager2.getInstance(this).removeListener(this);
        SimpleLog.debug(TAG, "map base activity stop location");
    }

    @Override
    public void onLocationChanged(GarronexLocation garronexLocation) {
        // A subclass that overrides onLocationChanged must call super to keep this one-shot
        // behaviour.
        if (!isKeepLocating()) {
            stopLocation();
        }
    }

    protected boolean isKeepLocating() {
        return false;
    }

    protected abstract TextureAMapView getMapContainer();

    protected abstract int getLayoutId();
    //endregion

    //region lifecycle
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set after super.onCreate, so the take-photo and status bar setup in the
        // parent classes has already run.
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
    //endregion

    //region map util
    protected void zoomTo(int zoom) {
        if (getMapContainer() != null) {
            // moveCamera applies the change at once, without animation; getMapContainer is called
            // twice, so it must return the same view both times.
            getMapContainer().getMap().moveCamera(CameraUpdateFactory.zoomTo(zoom));
        }
    }

    protected void moveTo(LatLng latLng) {
        if (getMapContainer() != null) {
            getMapContainer().getMap().moveCamera(CameraUpdateFactory.newLatLng(latLng));
        }
    }

    protected void moveToWithZoom(LatLng latLng, int zoom) {
        if (getMapContainer() != null) {
            getMapContainer().getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom));
        }
    }

    protected void fitBounds(List<LatLng> list, int left, int top, int right, int bottom) {
        if (getMapContainer() != null) {
            // MapUtils.computeBounds turns the list into bounds, and the four ints are the edge
            // padding given to newLatLngBoundsRect.
            getMapContainer().getMap().moveCamera(CameraUpdateFactory.newLatLngBoundsRect(MapUtils.computeBounds(list), left, top, right, bottom));
        }
    }
    //endregion
}
