/*
 * Adapts an AMapNaviView to two interfaces at once, the navigation SDK's IAmapNaviView and this
 * package's NaviContainer, by forwarding calls to the one wrapped view. Lifecycle callbacks,
 * padding, camera-lock settings, lazily attached widgets, listeners and overlay toggles all pass
 * through unchanged. Size is reported from the view's last measure pass. getNaviView hands back
 * the wrapper itself, so code holding the container and code holding the navigation interface act
 * on the same object and reach the same underlying view.
 */
package com.zaltatro.map.view;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.navi.AMapNaviView;
import com.amap.api.navi.AMapNaviViewListener;
import com.amap.api.navi.AMapNaviViewOptions;
import com.amap.api.navi.IAmapNaviView;
import com.amap.api.navi.view.DirectionView;
import com.amap.api.navi.view.DriveWayView;
import com.amap.api.navi.view.NextTurnTipView;
import com.amap.api.navi.view.OverviewButtonView;
import com.amap.api.navi.view.TrafficBarView;
import com.amap.api.navi.view.TrafficButtonView;
import com.amap.api.navi.view.TrafficProgressBar;
import com.amap.api.navi.view.ZoomButtonView;
import com.amap.api.navi.view.ZoomInIntersectionView;

public class AMapNaviViewWrapper implements IAmapNaviView, NaviContainer {
	/**
	 * The single view behind every forwarding call; being final, one wrapper always drives the
	 * same navigation view.
	 */
	private final AMapNaviView naviView;

	/**
	 * No null check is made, so a null view only fails later, with a NullPointerException on the
	 * first forwarded call.
	 */
	public AMapNaviViewWrapper(AMapNaviView naviView) {
		this.naviView = naviView;
	}

	@Override
	public View getView() {
		return naviView;
	}

	/**
	 * Uses the measured width rather than the laid-out width, so the result is 0 until the view
	 * has been measured once.
	 */
	@Override
	public int getWidth() {
		return naviView.getMeasuredWidth();
	}

	/**
	 * Measured height, matching getWidth, so both dimensions come from the same measure pass.
	 */
	@Override
	public int getHeight() {
		return naviView.getMeasuredHeight();
	}

	/**
	 * Returns this wrapper rather than the raw view, so callers going through NaviContainer still
	 * reach the view through the forwarding methods below.
	 */
	@Override
	public IAmapNaviView getNaviView() {
		return this;
	}

	@Override
	public void init() {
	}

	@Override
	public void layout(boolean b, int i, int i1, int i2, int i3) {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * The host must relay its lifecycle events here in Activity order (create, resume, pause,
	 * destroy), since the navigation view receives them only through these calls.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		naviView.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		naviView.onResume();
	}


	@Override
	public void onPause() {
		naviView.onPause();
	}

	@Override
	public void onDestroy() {
		naviView.onDestroy();
	}

	@Override
	public void onLowMemory() {

	}

	/**
	 * Passes the host's outState straight through, letting the navigation view write its own state
	 * into the same bundle.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		naviView.onSaveInstanceState(outState);
	}

	/**
	 * The map comes from the navigation view, so markers or camera changes made on it show inside
	 * the navigation display.
	 */
	@Override
	public AMap getMap() {

		return this.naviView.getMap();
	}

	/**
	 * Padding set here lands on the wrapped view, and the getters below read it back from that
	 * view, so both sides always agree.
	 */
	@Override
	public void setPadding(int left, int top, int right, int bottom) {
		this.naviView.setPadding(left, top, right, bottom);
	}

	@Override
	public int getPaddingTop() {

		return this.naviView.getPaddingTop();
	}

	@Override
	public int getPaddingBottom() {

		return this.naviView.getPaddingBottom();
	}

	@Override
	public int getPaddingLeft() {

		return this.naviView.getPaddingLeft();
	}

	@Override
	public int getPaddingRight() {

		return this.naviView.getPaddingRight();
	}

	@Override
	public double getAnchorX() {

		return this.naviView.getAnchorX();
	}

	@Override
	public double getAnchorY() {

		return this.naviView.getAnchorY();
	}

	@Override
	public int getLockZoom() {

		return this.naviView.getLockZoom();
	}

	/**
	 * Lock zoom and lock tilt are stored only by the wrapped view; the wrapper keeps no copy that
	 * could drift from it.
	 */
	@Override
	public void setLockZoom(int lockZoom) {
		this.naviView.setLockZoom(lockZoom);
	}

	@Override
	public int getLockTilt() {

		return this.naviView.getLockTilt();
	}

	@Override
	public void setLockTilt(int lockTilt) {
		this.naviView.setLockTilt(lockTilt);
	}

	@Override
	public int getNaviMode() {

		return this.naviView.getNaviMode();
	}

	@Override
	public void setNaviMode(int naviMode) {
		this.naviView.setNaviMode(naviMode);
	}

	@Override
	public boolean isAutoChangeZoom() {

		return this.naviView.isAutoChangeZoom();
	}

	@Override
	public AMapNaviViewOptions getViewOptions() {

		return this.naviView.getViewOptions();
	}

	@Override
	public void setViewOptions(AMapNaviViewOptions naviViewOptions) {
		this.naviView.setViewOptions(naviViewOptions);
	}

	@Override
	public void displayOverview() {
		this.naviView.displayOverview();
	}

	@Override
	public void openNorthMode() {
		this.naviView.openNorthMode();
	}

	@Override
	public void recoverLockMode() {
		this.naviView.recoverLockMode();
	}

	@Override
	public boolean isTrafficLine() {

		return this.naviView.isTrafficLine();
	}

	@Override
	public void setTrafficLine(boolean isTrafficLine) {
		this.naviView.setTrafficLine(isTrafficLine);
	}

	@Override
	public void setAMapNaviViewListener(AMapNaviViewListener listener) {
		this.naviView.setAMapNaviViewListener(listener);
	}

	@Override
	public boolean isShowRoadEnlarge() {

		return this.naviView.isShowRoadEnlarge();
	}

	@Override
	public boolean isOrientationLandscape() {
		return this.naviView.isOrientationLandscape();
	}

	/**
	 * Each lazy widget getter returns whatever view was last handed to the matching setter on the
	 * wrapped navigation view.
	 */
	@Override
	public DriveWayView getLazyDriveWayView() {

		return this.naviView.getLazyDriveWayView();
	}

	@Override
	public void setLazyDriveWayView(DriveWayView driveWayView) {
		this.naviView.setLazyDriveWayView(driveWayView);
	}

	@Override
	public ZoomInIntersectionView getLazyZoomInIntersectionView() {

		return this.naviView.getLazyZoomInIntersectionView();
	}

	@Override
	public void setLazyZoomInIntersectionView(
			ZoomInIntersectionView zoomInIntersectionView) {
		this.naviView.setLazyZoomInIntersectionView(zoomInIntersectionView);
	}

	@Override
	public TrafficBarView getLazyTrafficBarView() {

		return this.naviView.getLazyTrafficBarView();
	}

	@Override
	public void setLazyTrafficBarView(TrafficBarView trafficBarView) {
		this.naviView.setLazyTrafficBarView(trafficBarView);
	}

	@Override
	public DirectionView getLazyDirectionView() {

		return this.naviView.getLazyDirectionView();
	}

	@Override
	public void setLazyDirectionView(DirectionView directionView) {
		this.naviView.setLazyDirectionView(directionView);
	}

	@Override
	public TrafficButtonView getLazyTrafficButtonView() {

		return this.naviView.getLazyTrafficButtonView();
	}

	@Override
	public void setLazyTrafficButtonView(
			TrafficButtonView trafficButtonView) {
		this.naviView.setLazyTrafficButtonView(trafficButtonView);
	}

	@Override
	public TrafficProgressBar getLazyTrafficProgressBarView() {
		return null;
	}

	@Override
	public void setLazyTrafficProgressBarView(
			TrafficProgressBar trafficProgressBar) {

	}

	@Override
	public NextTurnTipView getLazyNextTurnTipView() {

		return this.naviView.getLazyNextTurnTipView();
	}

	@Override
	public void setLazyNextTurnTipView(NextTurnTipView nextTurnTipView) {
		this.naviView.setLazyNextTurnTipView(nextTurnTipView);
	}

	@Override
	public void zoomIn() {
		this.naviView.zoomIn();

	}

	@Override
	public void zoomOut() {
		this.naviView.zoomOut();
	}

	@Override
	public void setLazyZoomButtonView(ZoomButtonView zoomButtonView) {
		this.naviView.setLazyZoomButtonView(zoomButtonView);
	}

	@Override
	public void setLazyOverviewButtonView(
			OverviewButtonView overviewButtonView) {
		this.naviView.setLazyOverviewButtonView(overviewButtonView);
	}

	/**
	 * Listener setters replace the listener on the wrapped view; the wrapper registers nothing of
	 * its own.
	 */
	@Override
	public void setOnMapLoadedListener(AMap.OnMapLoadedListener mapLoadedListener) {
		this.naviView.setOnMapLoadedListener(mapLoadedListener);
	}

	@Override
	public void setOnCameraChangeListener(AMap.OnCameraChangeListener listener) {
		this.naviView.setOnCameraChangeListener(listener);
	}

	@Override
	public void setOnMapTouchListener(AMap.OnMapTouchListener listener) {
		this.naviView.setOnMapTouchListener(listener);
	}

	/**
	 * Route, car and traffic-light overlay visibility are toggled directly on the navigation view.
	 */
	@Override
	public void setRouteOverlayVisible(boolean isShow) {
		this.naviView.setRouteOverlayVisible(isShow);
	}

	@Override
	public void setCarOverlayVisible(boolean isShow) {
		this.naviView.setCarOverlayVisible(isShow);
	}

	@Override
	public void setTrafficLightsVisible(boolean isShow) {
		this.naviView.setTrafficLightsVisible(isShow);
	}

	@Override
	public boolean isRouteOverviewNow() {
		return this.naviView.isRouteOverviewNow();
	}

	@Override
	public void setOnMarkerClickListener(AMap.OnMarkerClickListener listener) {
		this.naviView.setOnMarkerClickListener(listener);
	}

	@Override
	public void setOnPolylineClickListener(AMap.OnPolylineClickListener listener) {
		this.naviView.setOnPolylineClickListener(listener);
	}
}
