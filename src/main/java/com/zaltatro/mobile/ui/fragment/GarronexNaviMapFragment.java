package com.zaltatro.mobile.ui.fragment;

import android.content.Context;

import com.garronex.map.GarronexBaseMapFragment;
import com.garronex.map.GarronexBaseMapView;
import com.garronex.map.GarronexNaviMapView;

/**
 * Navigation-map variant. getMapView stays null until createGarronexBaseMapView has run.
 */
public class GarronexNaviMapFragment extends GarronexBaseMapFragment {

    private static final String TAG = "GarronexNaviMapFragment";
    private GarronexNaviMapView naviMapView;

    @Override
    public GarronexBaseMapView createGarronexBaseMapView(Context context) {
        return createNaviMapView(context);
    }

    @Override
    public GarronexBaseMapView getMapView() {
        return getNaviMapView();
    }
    public GarronexNaviMapView getNaviMapView() {
       return naviMapView;
    }

    /**
     * Stores the new view so that later getters return it.
     */
    public GarronexNaviMapView createNaviMapView(Context ctx) {
        naviMapView = new GarronexNaviMapView(ctx);
        return naviMapView;
    }

}
