/*
 * Callback pair for forward and reverse geocode results, each delivered with the integer status
 * code from the search.
 */
package com.zaltatro.map.geocode;

import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.RegeocodeResult;

public interface GeocodeListener {

  void onGeocodeResult(GeocodeResult geocodeResult, int n);

  void onRegeocodeResult(RegeocodeResult regeocodeResult, int n);
}
