/*
 * Adapts an SDK MapView to MapContainer by forwarding every call to the wrapped view, including
 * each lifecycle callback. The host must relay its own lifecycle events here in order, because the
 * map view receives them only through these calls.
 */
package com.zaltatro.map.view;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;

public class MapViewWrapper implements MapContainer {
	/**
	 * Set once by the constructor without a null check; every method dereferences it.
	 */
	private MapView mapView;

	public MapViewWrapper(MapView mapView) {
		this.mapView = mapView;
	}

	@Override
	public View getView() {
		return this.mapView;
	}

	/**
	 * Laid-out width, which is 0 before the first layout pass. It differs from the navigation
	 * wrapper, which reports the measured size.
	 */
	@Override
	public int getWidth() {
		return this.mapView.getWidth();
	}

	@Override
	public int getHeight() {
		return this.mapView.getHeight();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.mapView.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		this.mapView.onResume();
	}

	@Override
	public void onPause() {
		this.mapView.onPause();
	}

	@Override
	public void onDestroy() {
		this.mapView.onDestroy();
	}

	/**
	 * Forwarded so the map view can release memory when the host is told memory is low.
	 */
	@Override
	public void onLowMemory() {
		this.mapView.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		this.mapView.onSaveInstanceState(bundle);
	}

	@Override
	public AMap getMap() {
		return this.mapView.getMap();
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		this.mapView.setPadding(left, top, right, bottom);
	}

	@Override
	public int getPaddingTop() {
		return this.mapView.getPaddingTop();
	}

	@Override
	public int getPaddingBottom() {
		return this.mapView.getPaddingBottom();
	}

	@Override
	public int getPaddingLeft() {
		return this.mapView.getPaddingLeft();
	}

	@Override
	public int getPaddingRight() {
		return this.mapView.getPaddingRight();
	}
}
