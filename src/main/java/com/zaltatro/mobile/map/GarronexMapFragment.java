/*
 * Map fragment that builds an AMapView as its map view, applies the shared MapUtils gesture setup,
 * and keeps the view so getMap and getMapView return it; both return null until createMapView has
 * run.
 */
package com.zaltatro.mobile.map;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.map.AMapView;
import com.zaltatro.map.BaseMapFragment;
import com.zaltatro.map.BaseMapView;

public class GarronexMapFragment extends BaseMapFragment {

    private static final String TAG = "GarronexMapFragment";
    private AMapView map;


    @Override
    public BaseMapView getMapView() {
        return getMap();
    }

    public AMapView getMap() {
        return map;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public BaseMapView createMapView(Context context) {
        map = new AMapView(context);
        MapUtils.configureMapGestures(context, map);
        return map;
    }

}
