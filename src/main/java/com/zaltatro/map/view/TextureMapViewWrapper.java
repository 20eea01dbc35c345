/*
 * Adapts an SDK TextureMapView to MapContainer by forwarding each call, lifecycle callbacks
 * included, to the wrapped view. It mirrors the MapView wrapper, so callers can swap one for the
 * other behind the same interface. The host must pass its lifecycle events through here in order.
 */
package com.zaltatro.map.view;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.TextureMapView;

public class TextureMapViewWrapper implements MapContainer {
	/**
	 * Assigned once in the constructor with no null check; a null view fails on first use.
	 */
	private TextureMapView textureMapView;

	public TextureMapViewWrapper(TextureMapView textureMapView) {
		this.textureMapView = textureMapView;
	}

	@Override
	public View getView() {
		return this.textureMapView;
	}

	/**
	 * Returns the laid-out width and height, both 0 until the view has gone through layout.
	 */
	@Override
	public int getWidth() {
		return this.textureMapView.getWidth();
	}

	@Override
	public int getHeight() {
		return this.textureMapView.getHeight();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		this.textureMapView.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		this.textureMapView.onResume();
	}

	@Override
	public void onPause() {
		this.textureMapView.onPause();
	}

	@Override
	public void onDestroy() {
		this.textureMapView.onDestroy();
	}

	/**
	 * Lets the texture map view free memory when the host reports low memory.
	 */
	@Override
	public void onLowMemory() {
		this.textureMapView.onLowMemory();
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		this.textureMapView.onSaveInstanceState(bundle);
	}

	@Override
	public AMap getMap() {
		return this.textureMapView.getMap();
	}

	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		this.textureMapView.setPadding(left, top, right, bottom);
	}

	@Override
	public int getPaddingTop() {
		return this.textureMapView.getPaddingTop();
	}

	@Override
	public int getPaddingBottom() {
		return this.textureMapView.getPaddingBottom();
	}

	@Override
	public int getPaddingLeft() {
		return this.textureMapView.getPaddingLeft();
	}

	@Override
	public int getPaddingRight() {
		return this.textureMapView.getPaddingRight();
	}
}
