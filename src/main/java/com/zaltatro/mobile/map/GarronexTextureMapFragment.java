/*
 * Texture-based twin of the plain map fragment: createMapView builds a TextureAMapView, applies
 * the MapUtils gesture setup and stores it. getMap, which MapAddressActivity reaches through the
 * fragment manager, returns null until that has run.
 */
package com.zaltatro.mobile.map;

import android.content.Context;
import android.os.Bundle;

import com.zaltatro.map.BaseMapFragment;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.TextureAMapView;

public class GarronexTextureMapFragment extends BaseMapFragment {

    private static final String TAG = "GarronexMapFragment";
    private TextureAMapView map;


    @Override
    public BaseMapView getMapView() {
        return getMap();
    }

    public TextureAMapView getMap() {
        return map;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public BaseMapView createMapView(Context context) {
        map = new TextureAMapView(context);
        MapUtils.configureMapGestures(context, map);
        return map;
    }

}
