/*
 * Draws the destination icon, anchored at bottom centre so the icon's base sits on the point, with
 * z-index 13.
 */
package com.zaltatro.map.marker;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.LatLng;
import com.zaltatro.map.R;
import com.zaltatro.map.BaseMapView;

/**
 * 终点的地图上的Marker Overlay叠加层
 *
 */
public class EndPointMarker extends MarkerOverlay {
	/**
	 * 构造函数
	 *
	 */
	public EndPointMarker(BaseMapView map, LatLng position) {
		// 设置终点图标
		super(map, position, R.drawable.map_end_point);
	}

	@Override
	protected void buildOptions(LatLng position, BitmapDescriptor icon) {
		super.buildOptions(position, icon);
		// zIndex is set after super builds new options, so it is applied again each time
		// setPosition rebuilds them.
		markerOptions.zIndex(13);
	}

	/**
	 * 地图Maker的图标垂直锚点的位置
	 */
	@Override
	protected float getAnchorY() {
		return 1.0f;
	}
}
