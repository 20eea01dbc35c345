/*
 * Places the layout_wave_marker view as a marker icon at a given coordinate, rendering it into a
 * bitmap once in the constructor.
 */
package com.zaltatro.mobile.map.marker;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.zaltatro.map.BaseMapView;
import com.zaltatro.map.marker.MarkerOverlay;
import com.zaltatro.mobile.R;

public class WaveMarker extends MarkerOverlay {

	public WaveMarker(BaseMapView mapView, LatLng latLng) {
		super(mapView);
		View tempView = inflateView(mapView.getContext());
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(tempView);
		buildOptions(latLng, bitmap);
	}

    private static View inflateView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_wave_marker, null);
		return view;
	}

    @Override
	protected void buildOptions(LatLng latLng, BitmapDescriptor bitmap) {
		super.buildOptions(latLng, bitmap);
		// The anchor (0.5, 0.8) puts the point 80% down the icon's height on the coordinate, not
		// its bottom edge. No z-index is set here, unlike the other view-based markers in this
		// package.
		markerOptions.anchor(0.5f, 0.8f);
	}
}
