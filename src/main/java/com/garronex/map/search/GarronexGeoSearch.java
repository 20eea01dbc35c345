/*
 * Turns a latitude and longitude into an address through AMap's asynchronous reverse geocoder and
 * passes each successful result on to registered listeners. A caller registers a
 * GarronexGeoListener with addGeoListener, then calls getAddressByLatlng; the query goes to the
 * GeocodeSearch built in the constructor, and its single SDK callback later receives the answer
 * and calls every listener from a copy of the list. Requests made while no listener is registered
 * send no query. getsInstance hands out one lazily created shared instance.
 */
package com.garronex.map.search;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图经纬度转化类
 */
public class GarronexGeoSearch {
    private final String TAG = GarronexGeoSearch.class.getSimpleName();
    private GeocodeSearch geoCoder;
    /**
     * Guarded by its own monitor in addGeoListener, removeGeoListener and the result callback.
     */
    private List<GarronexGeoListener> geoListenerList = new ArrayList<>();
    /**
     * One SDK listener shared by the whole instance; it passes each result on to every registered
     * GarronexGeoListener.
     */
    private GeocodeSearch.OnGeocodeSearchListener geoListener = new GeocodeSearch.OnGeocodeSearchListener() {
        @Override
        public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
            //地址--经纬度的回调
        }

        @Override
        public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int i) {
            //经纬度--地址的回调
            if(regeocodeResult != null && regeocodeResult.getRegeocodeAddress() != null &&
                    i == AMapException.CODE_AMAP_SUCCESS){
                synchronized (geoListenerList) {
                    // Iterating a copy lets a listener add or remove itself from inside its
                    // callback without a ConcurrentModificationException; the lock is re-entrant,
                    // so that same-thread call does not block.
                    for (GarronexGeoListener listener : new ArrayList<>(geoListenerList)){
                        listener.onRegeocodeSearched(regeocodeResult,i);
                    }
                }

            }
        }
    };
    private static GarronexGeoSearch sInstance;

    /**
     * Synchronized so two first callers cannot build two instances; only the first caller's
     * Context is used, and later contexts are ignored.
     */
    public static synchronized GarronexGeoSearch getsInstance(Context context) {
        if(sInstance == null){
            sInstance = new GarronexGeoSearch(context);
        }
        return sInstance;
    }

    public GarronexGeoSearch(Context context) {
        geoCoder = new GeocodeSearch(context);
        // The SDK listener is attached once here, before any query can be sent, so no result
        // arrives without a receiver.
        setGeoListener(geoListener);
    }

    public void addGeoListener(GarronexGeoListener listener){
        synchronized (geoListenerList) {
            geoListenerList.add(listener);
        }
    }

    public void removeGeoListener(GarronexGeoListener listener){
        synchronized (geoListenerList) {
            geoListenerList.remove(listener);
        }
    }

    public void getAddressByLatlng(double lat, double lng) {
        // With no listener registered, a result would have nowhere to go, so no query is sent.
        if(geoListenerList.size() <= 0){
            return;
        }
        // Search radius 20 around the point, with the coordinates read in AMap's own system; the
        // reply arrives later in onRegeocodeSearched.
        RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(lat, lng), 20, GeocodeSearch.AMAP);
        geoCoder.getFromLocationAsyn(query);
    }

    private void setGeoListener(GeocodeSearch.OnGeocodeSearchListener listener) {
        geoCoder.setOnGeocodeSearchListener(listener);
    }
}
