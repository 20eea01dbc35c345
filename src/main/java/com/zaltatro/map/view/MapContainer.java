/*
 * Declares the view, size, padding, map and lifecycle operations that this package's map wrappers
 * forward to their SDK views, so callers can treat the wrapped views alike.
 */
package com.zaltatro.map.view;

import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;

public interface MapContainer {
	View getView();

	void setPadding(int left, int top, int right, int bottom);

	int getWidth();

	int getHeight();

	int getPaddingTop();

	int getPaddingBottom();

	int getPaddingLeft();

	int getPaddingRight();

	AMap getMap();

	void onLowMemory();

	void onCreate(Bundle savedInstanceState);

	void onDestroy();

	void onPause();

	void onResume();

	void onSaveInstanceState(Bundle bundle);
}
