/*
 * Base for map screens: onCreate inflates the subclass's layout and then injects its annotated
 * views, while the camera helpers and the location listener work on whatever map view the subclass
 * supplies. Location is one-shot by default, because the first update unregisters the listener
 * unless shouldKeepLocating returns true.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.mitador.log.simplelog.SimpleLog;
import org.devio.takephoto.app.TakePhotoFragmentActivity;
import com.garronex.map.GarronexTextureMapView;
import com.garronex.map.location.ILocation;
import com.garronex.map.location.GarronexLocation;
import com.garronex.map.location.GarronexLocationClient;
import com.zaltatro.mobile.map.MapUtils;
import com.mitador.utils.inject.Injector;

import java.util.List;

public abstract class MapBaseActivity extends TakePhotoFragmentActivity implements ILocation.ILocationChangedListener {

    protected abstract GarronexTextureMapView getMapView();

    protected abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before Injector.inject so the annotated views exist to be bound.
        setContentView(getLayoutId());
        Injector.inject(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    protected void startLocation() {
        GarronexLocationClient.getInstance(this).addLocationListener(this);
        GarronexLocationClient.getInstance(this).start();
        SimpleLog.debug("map base activity start location");
    }

    /**
     * Only unregisters this activity; the shared client itself is not stopped here.
     */
    protected void stopLocation() {
        GarronexLocationClient.getInstance(this).removeLocationListener(this);
        SimpleLog.debug("map base activity stop location");
    }

    @Override
    public void onLocationChanged(GarronexLocation garronexLocation) {
        // With the default of false this runs on the first update; subclasses override
        // shouldKeepLocating to keep receiving updates.
        if (!shouldKeepLocating()) {
            stopLocation();
        }
    }

    protected boolean shouldKeepLocating() {
        return false;
    }

    protected void zoomTo(int zoomLevel){
        // Each helper calls getMapView twice, so any side effects in an override run twice per
        // call.
        if(getMapView() != null){
            CameraUpdate cu = CameraUpdateFactory.zoomTo(zoomLevel);
            getMapView().getMap().animateCameraUpdate(cu);
        }
    }

    protected void moveCamera(LatLng latLng){
        if(getMapView() != null){
            CameraUpdate cu = CameraUpdateFactory.newLatLng(latLng);
            getMapView().getMap().animateCameraUpdate(cu);
        }
    }

    protected void moveCameraWithZoom(LatLng latLng){
        if(getMapView() != null){
            // Moves and zooms together to a fixed level of 13.
            CameraUpdate cu = CameraUpdateFactory.newLatLngZoom(latLng,13);
            getMapView().getMap().animateCameraUpdate(cu);
        }
    }

    /**
     * The list is turned into bounds by MapUtils.getBounds, and the camera fits them inside the
     * given pixel margins on each side.
     */
    protected void fitBounds(List<LatLng> latLngs,int left, int right, int top, int bottom){
        if(getMapView() != null){
            LatLngBounds latLngBounds = MapUtils.getBounds(latLngs);
            CameraUpdate cu = CameraUpdateFactory.newLatLngBoundsRect(latLngBounds,left,right,top,bottom);
            getMapView().getMap().animateCameraUpdate(cu);
        }
    }

    /**
     * Extras are copied only when a bundle is given.
     */
    public void openActivity(Class<?> cls, Bundle bd) {
        Intent intent = new Intent(this, cls);
        if (bd != null) {
            intent.putExtras(bd);
        }
        startActivity(intent);
    }
}
