/*
 * Supplies the base map fragment with a GarronexTextureMapView, running MapUtils.setupMap on its
 * underlying map and keeping it in textureMapView before returning it. getMapView returns null
 * until createGarronexBaseMapView has run, then that same stored instance.
 */
package com.zaltatro.mobile.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;

import com.garronex.map.GarronexBaseMapFragment;
import com.garronex.map.GarronexBaseMapView;
import com.garronex.map.GarronexTextureMapView;
import com.zaltatro.mobile.map.MapUtils;

public class GarronexTextureMapFragment extends GarronexBaseMapFragment  {

    private static final String TAG = "GarronexMapFragment";
    private GarronexTextureMapView textureMapView;
    private Activity activity;

    @Override
    public GarronexBaseMapView getMapView() {
        return getTextureMapView();
    }

    public GarronexTextureMapView getTextureMapView(){
        return textureMapView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public GarronexBaseMapView createGarronexBaseMapView(Context context) {
        textureMapView = new GarronexTextureMapView(context);
        // Unlike GarronexMapFragment, no background resource is set here; only the shared map
        // setup runs.
        MapUtils.setupMap(context, textureMapView.getMap().getOriginalMap());
        return textureMapView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

    }

}
