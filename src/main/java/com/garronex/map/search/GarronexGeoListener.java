package com.garronex.map.search;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;

//对外部接口提供的监听
public interface GarronexGeoListener {

    /**
     * Never called by GarronexGeoSearch, which forwards only reverse-geocode results.
     */
    void onGeocodeSearched(GeocodeResult result, int resultCode);

    /**
     * Called only with a non-null address; resultCode is then always
     * AMapException.CODE_AMAP_SUCCESS.
     */
    void onRegeocodeSearched(RegeocodeResult result, int resultCode);
}
