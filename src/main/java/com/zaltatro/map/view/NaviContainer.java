package com.zaltatro.map.view;

import com.amap.api.navi.IAmapNaviView;

/**
 * Map container that also exposes navigation view controls through getNaviView.
 */
public interface NaviContainer extends MapContainer {
	IAmapNaviView getNaviView();
}
