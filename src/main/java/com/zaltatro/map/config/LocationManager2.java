/*
 * Wraps one AMapLocationClient in a lazily built singleton. getInstance(Context) must run before
 * start, startLocation or stop, because only it creates the client; the static getters work
 * without it. Each successful fix updates lastLocation under that object's own lock, and a copy
 * goes to every listener, so callers and listeners never share the object being updated.
 */
package com.zaltatro.map.config;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide location source: it runs the AMap location client, keeps the last fix as a
 * GarronexLocation and hands every fix to the registered listeners. start(interval) keeps
 * locating until stop(); startLocation() asks for one fix when nothing is running.
 */
public class LocationManager2 implements AMapLocationListener {

	/**
	 * Volatile so the double-checked creation in getInstance() publishes a fully built object to
	 * other threads.
	 */
	private static volatile LocationManager2 instance;

	private AMapLocationClient client;
	private final CopyOnWriteArrayList<LocationListeners.LocationListener> listeners = new CopyOnWriteArrayList<>();
	private final GarronexLocation lastLocation = new GarronexLocation();
	/**
	 * Set by start and cleared by stop; startLocation reads it together with client.isStarted().
	 */
	private boolean continuous;

	private LocationManager2() {
	}

	/**
	 * The location client is made with the first context given here.
	 */
	public static LocationManager2 getInstance(Context context) {
		LocationManager2 manager = getInstance();
		// Locking on the manager stops two first callers from each making a client; contexts given
		// later are ignored.
		synchronized (manager) {
			if (manager.client == null) {
				// The application context keeps the client from holding on to an activity.
				manager.client = new AMapLocationClient(context.getApplicationContext());
				manager.client.setLocationListener(manager);
			}
		}
		return manager;
	}

	/**
	 * Reads of the last fix need no client, so this never returns null.
	 */
	public static LocationManager2 getInstance() {
		if (instance == null) {
			synchronized (LocationManager2.class) {
				if (instance == null) {
					instance = new LocationManager2();
				}
			}
		}
		return instance;
	}

	/**
	 * 持续定位
	 *
	 * @param interval 定位间隔,毫秒
	 */
	public void start(long interval) {
		continuous = true;
		// Stopping first lets the new option, such as a changed interval, take effect when it
		// starts again.
		client.stopLocation();
		client.setLocationOption(createOption().setInterval(interval).setOnceLocation(false));
		client.startLocation();
	}

	/**
	 * 单次定位; a running continuous location already delivers fixes.
	 */
	public void startLocation() {
		// continuous alone is not enough: if the client is no longer started, the one-shot request
		// goes ahead.
		if (continuous && client.isStarted()) {
			return;
		}
		client.setLocationOption(createOption().setOnceLocation(true));
		client.startLocation();
	}

	private static AMapLocationClientOption createOption() {
		return new AMapLocationClientOption()
				.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy)
				.setNeedAddress(true);
	}

	public void stop() {
		continuous = false;
		client.stopLocation();
	}

	public void addLocationListener(LocationListeners.LocationListener listener) {
		if (listener != null) {
			// Null is ignored and a listener added twice is kept once, so it gets each fix only
			// once.
			listeners.addIfAbsent(listener);
		}
	}

	public void removeLocationListener(LocationListeners.LocationListener listener) {
		listeners.remove(listener);
	}

	public void addListener(LocationListeners.LocationListener listener) {
		addLocationListener(listener);
	}

	public void removeListener(LocationListeners.LocationListener listener) {
		removeLocationListener(listener);
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		// Failed fixes are dropped, so lastLocation and the listeners only see successful ones.
		if (aMapLocation == null || aMapLocation.getErrorCode() != AMapLocation.LOCATION_SUCCESS) {
			return;
		}
		GarronexLocation location;
		synchronized (lastLocation) {
			lastLocation.updateFrom(aMapLocation);
			// All listeners get this one copy, called outside the lock; the copy-on-write list
			// lets a listener remove itself during the loop.
			location = lastLocation.copyInstance();
		}
		for (LocationListeners.LocationListener listener : listeners) {
			listener.onLocationChanged(location);
		}
	}

	/**
	 * A copy of the last fix; all zero and empty before the first one.
	 */
	public static GarronexLocation getLastLocation() {
		// Reads the volatile field once; with no manager yet it returns an empty location instead
		// of creating one.
		LocationManager2 manager = instance;
		if (manager == null) {
			return new GarronexLocation();
		}
		synchronized (manager.lastLocation) {
			return manager.lastLocation.copyInstance();
		}
	}

	public static GarronexLocation getLocation() {
		return getLastLocation();
	}

	public static GarronexLocation getCurrentLocation() {
		return getLastLocation();
	}

	public static GarronexLocation getLastKnowLocation() {
		return getLastLocation();
	}

	public static LatLng getCurrentLatLng() {
		GarronexLocation location = getLastLocation();
		// Before the first fix this gives LatLng(0, 0).
		return new LatLng(location.getLatitude(), location.getLongitude());
	}

	public static LatLng getLastLatLng() {
		return getCurrentLatLng();
	}

	public double getLatitude() {
		// Each getter takes its own copy, so latitude and longitude read in two calls can come
		// from different fixes.
		return getLastLocation().getLatitude();
	}

	public double getLongitude() {
		return getLastLocation().getLongitude();
	}

	public double getLat() {
		return getLatitude();
	}

	public double getLng() {
		return getLongitude();
	}

	public String getCityCode() {
		return getLastLocation().getCityCode();
	}

	public String getCityName() {
		return getLastLocation().getCityName();
	}

	public String getAdCode() {
		return getLastLocation().getAdCode();
	}

	public int getLocType() {
		return getLastLocation().getLocType();
	}
}
