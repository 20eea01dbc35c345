/*
 * Supplies the base map fragment with a GarronexMapView when it asks for one. Before handing the
 * view over, it sets the view's background and runs MapUtils.setupMap on the underlying map. The
 * created view is kept in mapView, so getMapView and getGarronexMapView return that same instance
 * afterwards.
 */
package com.zaltatro.mobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.garronex.map.GarronexBaseMapFragment;
import com.garronex.map.GarronexBaseMapView;
import com.garronex.map.GarronexMapView;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.map.MapUtils;

/**
 * Hosts a GarronexMapView. getMapView returns null until the base fragment has called
 * createGarronexBaseMapView.
 */
public class GarronexMapFragment extends GarronexBaseMapFragment {

    private static final String TAG = "GarronexMapFragment";
    private GarronexMapView mapView;
    private Activity activity;

    @Override
    public GarronexBaseMapView getMapView() {
        return getGarronexMapView();
    }

    public GarronexMapView getGarronexMapView(){
        return mapView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public GarronexBaseMapView createGarronexBaseMapView(Context context) {
        // Keep the created view so that getGarronexMapView returns the same instance the base
        // fragment hosts.
        mapView = new GarronexMapView(context);
        mapView.setBackgroundResource(R.drawable.bind_device_dialog_bg);
        // Setup happens before the return so the base fragment receives a map that is already
        // configured.
        MapUtils.setupMap(context, mapView.getMap().getOriginalMap());
        return mapView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

}
