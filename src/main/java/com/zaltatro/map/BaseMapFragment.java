/*
 * Fragment that hosts a map view built by subclasses through createMapView and forwards the
 * fragment lifecycle to it: create with the saved state, resume, pause, save state and destroy.
 * getAMap and getMapView return null before the view is created and after it is destroyed.
 */
package com.zaltatro.map;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public abstract class BaseMapFragment extends Fragment {

    private BaseMapView mapView;

    public MapWrapper getAMap() {
        return null == mapView ? null : mapView.getMap();
    }

    public BaseMapView getMapView() {
        return mapView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // getActivity serves as the Context; if createMapView returns null the fragment ends up
        // with no view.
        mapView = createMapView(getActivity());
        if (null != mapView) {
            mapView.create(savedInstanceState);
        }
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != mapView) {
            mapView.resume();
        }
    }

    @Override
    public void onPause() {
        // Pause and destroy run before the super call, mirroring resume, which runs after it.
        if (null != mapView) {
            mapView.pause();
        }
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (null != mapView) {
            mapView.destroy();
            // Clearing the field makes getAMap return null once the view is gone.
            mapView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != mapView) {
            mapView.saveState(outState);
        }
    }

    public abstract BaseMapView createMapView(Context context);
}
