/*
 * Manages one marker on a BaseMapView. The position-and-icon constructor builds MarkerOptions with
 * the icon, an optional position and an anchor taken from the getAnchorX and getAnchorY hooks. The
 * addToMap methods then hand those options to map.getMap().addMarker and keep the resulting
 * MarkerWrapper. Until that happens marker is null, and every method that uses it does nothing or
 * returns null. setPosition moves a live marker, or else rebuilds the options and adds the marker.
 * removeFromMap clears the reference so the marker can be added again.
 */
package com.zaltatro.map.marker;

import android.view.View;

import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.animation.Animation;
import com.zaltatro.map.MarkerWrapper;
import com.zaltatro.map.BaseMapView;

/**
 * 地图上的Marker Overlay叠加层.
 *
 */
public class MarkerOverlay {
	/** 底层地图 */
	protected BaseMapView map;

	/**实现在地图上添加Marker**/
	protected MarkerWrapper marker;

	/** 图标属性*/
	protected MarkerOptions markerOptions = null;

	/**
	 * 某处显示某一种图标的Marker
	 *
	 */
	public MarkerOverlay(BaseMapView map) {
		// markerOptions stays null here, so the add methods and setPosition draw nothing until
		// setMarkerOptions supplies options.
		this.map = map;
	}

	/**
	 * 某处显示某一种图标的Marker
	 *
	 * @param map
	 * @param position
	 *            位置
	 * @param iconResId
	 *            图标的资源Id
	 */
	public MarkerOverlay(BaseMapView map, LatLng position, int iconResId) {
		this.map = map;
		// This calls the overridable buildOptions from the constructor, so a subclass override
		// runs before the subclass's own constructor body.
		createIconMarker(position, iconResId);
	}
	/**
	 * Holds the last position accepted by setPosition and is used only for its small-move check.
	 * It is separate from both the options' position and the live marker's position.
	 */
	private LatLng position;

	@SuppressWarnings("deprecation")
	private void createIconMarker(LatLng position, int iconResId) {
		BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(iconResId);
		buildOptions(position, icon);
	}

	protected void buildOptions(LatLng position, BitmapDescriptor icon) {
		// Options built without a position are refused by the add methods until setPosition
		// supplies one.
		if (position == null) {
			markerOptions = new MarkerOptions().icon(icon).anchor(getAnchorX(),
					getAnchorY());
		} else {
			markerOptions = new MarkerOptions().icon(icon).position(position)
					.anchor(getAnchorX(), getAnchorY());
		}
	}

	/**
	 * 加载到地图上
	 */
	public void addToMap() {
		// A marker that is already added is left alone, so repeated calls never stack duplicates.
		// A latitude of exactly 0 counts as having no position.
		if (marker != null) {
			return;
		}
		if (markerOptions == null) {
			return;
		}
		if (map != null
				&& markerOptions.getPosition() != null
				&& markerOptions.getPosition().latitude != 0) {
			// 避免地图被销毁后再次添加图标
			if (map.isDestroyed()) {
				return;
			}
			markerOptions.position(markerOptions.getPosition());
			marker = map.getMap().addMarker(markerOptions);
		}
	}

	/**
	 * 加载到地图上(不判断是否已经加载过)
	 */
	public void addToMapUnchecked() {
		// Only the existing-marker check is missing. If a marker already exists, its reference is
		// replaced, so removeFromMap afterwards removes only the newest one.
		if (markerOptions == null || map == null
				|| markerOptions.getPosition() == null
				|| markerOptions.getPosition().latitude == 0) {
			return;
		}
		if (map.isDestroyed()) {
			return;
		}
		markerOptions.position(markerOptions.getPosition());
		this.marker = map.getMap().addMarker(markerOptions);
	}

	/**
	 * 加载到地图上
	 *
	 * @param title
	 * @param content
	 */
	public void addToMapWithInfo(String title, String content) {
		if (marker != null) {
			return;
		}
		if (markerOptions == null) {
			return;
		}
		if (map != null
				&& markerOptions.getPosition() != null
				&& markerOptions.getPosition().latitude != 0) {
			// 避免地图被销毁后再次添加图标
			if (map.isDestroyed()) {
				return;
			}

			// The title and snippet are written into the shared options, so they stay there if
			// those options are used again later.
			markerOptions.position(markerOptions.getPosition()).title(title)
					.snippet(content);
			marker = map.getMap().addMarker(markerOptions);

		}
	}

	/**
	 * 获取当前position的经纬度
	 *
	 * @return
	 */
	public LatLng getPosition() {
		// This returns the live marker's position, or null before the marker is added, even when
		// the options already hold a position.
		if (marker != null) {
			return marker.getPosition();
		} else {
			return null;
		}
	}

	public MarkerOptions getMarkerOptions() {
		return markerOptions;
	}

	public void setMarkerOptions(MarkerOptions markerOptions) {
		this.markerOptions = markerOptions;
	}

	/**
	 * 设置位置
	 *
	 * @param position
	 */
	public void setPosition(LatLng position) {
		// Moves under 0.00001 degrees in both latitude and longitude (about 1.1 m north-south)
		// leave the marker where it is, and the stored position is kept.
		if (this.position != null
				&& Math.abs(this.position.latitude - position.latitude) < 0.00001
				&& Math.abs(this.position.longitude - position.longitude) < 0.00001) {
			// For example, a move from (30.000000, 120.000000) to (30.000005, 120.000008) differs
			// by 0.000005 and 0.000008, both under 0.00001, so it is ignored.
			return;
		}

		if (marker == null) {
			if (markerOptions != null) {
				// Rebuilding keeps only the icon from the earlier options; a title or snippet set
				// before is dropped.
				buildOptions(position, markerOptions.getIcon());
				addToMap();
			}
		} else {
			marker.setPosition(position);
		}
		// This is stored even when nothing was drawn because markerOptions was null.
		this.position = position;
	}

	public void removeFromMap() {
		if (marker != null) {
			marker.removeMarker();
			// Clearing the reference lets addToMap add the marker again.
			marker = null;
		}
	}

	/**
	 * 设置当前scale
	 *
	 * @param value
	 */
	public void setScale(float value) {
		if (marker != null) {
			// The value is passed to the marker as a rotation angle.
			marker.setRotateAngle(value);
		}
	}

	/**
	 * The comparison uses MarkerWrapper.equals and returns false when either side is null.
	 */
	public boolean isSameMarker(MarkerWrapper marker) {
		if (marker != null && this.marker != null
				&& this.marker.equals(marker)) {
			return true;
		}
		return false;
	}

	public void hide() {
		if (marker != null) {
			marker.hideInfoWindow();
		}
	}

	public void show() {
		if (marker != null) {
			marker.showInfoWindow();
		}
	}

	/**
	 * 获取当前图标的位置
	 *
	 * @return
	 */
	protected LatLng getCurrentPosition() {
		if (marker != null) {
			return marker.getPosition();
		} else {
			return null;
		}
	}

	/**
	 * 设置Tag
	 *
	 * @param obj
	 */
	public void setTag(Object obj) {
		// 地图已销毁时不再设置
		if (map == null || map.isDestroyed()) {
			return;
		}
		if (marker != null) {
			marker.setObject(obj);
		}
	}

	/**
	 * 获取Tag
	 *
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public <T> T getTag() {
		if (marker != null) {
			// The cast is unchecked, so asking for the wrong type fails with ClassCastException
			// where the caller uses the result.
			return (T) marker.getObject();
		}
		return null;
	}

	public void setVisible(boolean isVisible) {
		if (marker != null) {
			marker.setVisible(isVisible);
		}
	}

	/**
	 * 将当前的MarkerOverlay置于顶层，遮盖其他标记
	 */
	public void recycle() {
		if (marker != null) {
			marker.setToTop();
		}
	}

	/**
	 * 返回包含当前MarkerOverlay对象的Marker
	 *
	 * @return
	 */
	public Marker getMarker() {
		if (marker != null) {
			return marker.getMarker();
		}
		return null;
	}

	/**
	 * 用设定view替换marker图标
	 */
	public void setIconView(View view) {
		if (marker != null) {
			// fromView renders the view at the moment of the call, so later changes to the view
			// need another call.
			marker.setIcon(BitmapDescriptorFactory.fromView(view));
		}
	}

	public void setAnimation(Animation animation) {
		// getMarker returns null before the marker is added, so animation calls made earlier are
		// dropped.
		if (getMarker() != null) {
			getMarker().setAnimation(animation);
		}
	}

	public void startAnimation() {
		if (getMarker() != null) {
			getMarker().startAnimation();
		}
	}

	protected float getAnchorX() {
		// The default anchor 0.5, 0.5 centres the icon on its position.
		return 0.5f;
	}

	protected float getAnchorY() {
		return 0.5f;
	}
}
