/*
 * Exposes a single map coordinate for any item that has one.
 */
package com.zaltatro.mobile.map.cluster;

import com.amap.api.maps.model.LatLng;

public interface HasPosition {

    LatLng getPosition();
}
