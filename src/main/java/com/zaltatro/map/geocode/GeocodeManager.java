/*
 * Shares one reverse-geocoding search among any number of listeners. getInstance lazily builds a
 * manager whose constructor sets searchListener on the GeocodeSearch. reverseGeocode sends an
 * asynchronous query, and the library later calls searchListener, which forwards each usable
 * reverse result to every registered listener. Forward-geocode results arrive there but are
 * dropped. The listener list is the shared state, guarded by locking on the list itself.
 */
package com.zaltatro.map.geocode;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GeocodeManager {

  /**
   * Filled by getInstance; the public constructor can still create separate managers, each with
   * its own search and listener list.
   */
  private static GeocodeManager instance = null;
  private List<GeocodeListener> listeners = new ArrayList<GeocodeListener>();
  private final String          tag = "GarronexGeoSearch";
  private GeocodeSearch         geocodeSearch;
  private GeocodeSearch.OnGeocodeSearchListener searchListener = new GeocodeSearch.OnGeocodeSearchListener(){

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int n) {
      // Only results with a non-null address and status 1000 are forwarded; anything else reaches
      // no listener.
      if (regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null && n == 1000) {
        List<GeocodeListener> list = GeocodeManager.this.listeners;
        // Listeners are called under the same lock that add and remove take. The loop walks a copy,
        // so a listener may add or remove during it.
        synchronized (list) {
          Iterator<GeocodeListener> iterator = new ArrayList<GeocodeListener>(GeocodeManager.this.listeners).iterator();
          while (iterator.hasNext()) {
            GeocodeListener geocodeListener = iterator.next();
            geocodeListener.onRegeocodeResult(regeocodeResult, n);
          }
        }
      }
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int n) {
    }
  };

  public GeocodeManager(Context context) {
    this.geocodeSearch = new GeocodeSearch(context);
    this.registerSearchListener(this.searchListener);
  }

  /**
   * Synchronized so concurrent first calls build only one manager; the context from that first
   * call is kept and later contexts are ignored.
   */
  public static synchronized GeocodeManager getInstance(Context context) {
    if (instance == null) {
      instance = new GeocodeManager(context);
    }
    return instance;
  }

  public void addListener(GeocodeListener geocodeListener) {
    List<GeocodeListener> list = this.listeners;
    synchronized (list) {
      this.listeners.add(geocodeListener);
    }
  }

  public void removeListener(GeocodeListener geocodeListener) {
    List<GeocodeListener> list = this.listeners;
    synchronized (list) {
      this.listeners.remove(geocodeListener);
    }
  }

  private void registerSearchListener(GeocodeSearch.OnGeocodeSearchListener onGeocodeSearchListener) {
    this.geocodeSearch.setOnGeocodeSearchListener(onGeocodeSearchListener);
  }

  public void reverseGeocode(double d, double d2) {
    // With no listeners nothing could receive the result, so no query is sent.
    if (this.listeners.size() <= 0) {
      return;
    }
    LatLonPoint latLonPoint = new LatLonPoint(d, d2);
    // d is taken as latitude and d2 as longitude in LatLonPoint's order; the answer comes back
    // later through searchListener, not as a return value.
    RegeocodeQuery regeocodeQuery = new RegeocodeQuery(latLonPoint, 20.0f, "autonavi");
    this.geocodeSearch.getFromLocationAsyn(regeocodeQuery);
  }
}
