/*
 * Supplies the base navigation map fragment with a GarronexNaviMapView: createMapView delegates to
 * createNaviMapView, which stores the view that getMapView later returns.
 */
package com.zaltatro.mobile.ui.fragment;

import android.content.Context;

import com.zaltatro.map.BaseMapFragment;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.GarronexNaviMapView;

/**
 * Navigation-map variant. getMapView stays null until createMapView has run.
 */
public class GarronexNaviMapFragment extends BaseMapFragment {

    private static final String TAG = "GarronexNaviMapFragment";
    private GarronexNaviMapView naviMapView;

    @Override
    public BaseMapView createMapView(Context context) {
        return createNaviMapView(context);
    }

    @Override
    public BaseMapView getMapView() {
        return getNaviMapView();
    }
    public GarronexNaviMapView getNaviMapView() {
       return naviMapView;
    }

    public GarronexNaviMapView createNaviMapView(Context ctx) {
        // Each call builds a new view and replaces the stored one, so getNaviMapView returns
        // whichever view was created last.
        naviMapView = new GarronexNaviMapView(ctx);
        return naviMapView;
    }

}
